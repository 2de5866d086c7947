/*
 * Shows the full topic list for the current model type and opens a topic when an item is tapped.
 * onCreateView builds the list, the MeTeAdapter and its ImageFetcher. load() then sets the model
 * type and list type "all", and getTopicList() posts the request through HttpData. The JSON reply
 * is parsed into Hotitem entries, which are added to the adapter in the order chosen by a stored
 * sort setting. The adapter is created in onCreateView and the callback uses it, so load must run
 * after onCreateView.
 */
package com.obvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.acitvitys.TopicListActivity;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class CNGirl_AllFragment extends BaseFragment {
	private String modelType;
	private String listType;
	private String urlArray;
	private ImageFetcher mImageFetcher;

	private MeTeAdapter mAdapter = null;
	private SettingUtilClear instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records which items were already opened, keyed by each item's thumb value.
		instance = SettingUtilClear.getInstance(getActivity());
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter=new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,final int position, long id) {
				view.findViewById(R.id.iv_new).setVisibility(View.GONE);
				Hotitem hotitem = mAdapter.getmInfos().get(position);
				String string = instance.getString(hotitem.getThumb());
				// first visit of this item raises the activity score
				if (StringUtils.isEmpty(string)) {
					StringUtils.setHYD(getActivity(), 1, true);
					LogUtil.showShortToast(getActivity(), "活跃度+1");
					// Storing the thumb under its own key makes later clicks on the same item skip
					// the score step; the check only tests whether the stored value is empty.
					instance.putString(hotitem.getThumb(), hotitem.getThumb());
				} 

				Intent in = new Intent().setClass(getActivity(),
						TopicListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
				bu.putString("tid", hotitem.getTid());
				bu.putString("titlename", "中国女孩");
				bu.putString("sname", hotitem.getSname());
				in.putExtras(bu);
				startActivity(in);
			}
		});
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.setImageFetcher(mImageFetcher);
		mAdapterView.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void load(String modelType) {
		this.modelType = modelType;
		// Cleared so that no earlier urlArray value is carried into this request.
		urlArray = "";
		listType = "all";
		getTopicList();
		
	}

	public void getTopicList() {
		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {
					@Override
					public void callback(String info, boolean isShowPro) {
						if (info != null) {

							// This local listType hides the field of the same name inside the
							// callback. Here it is the Gson target type; the field was already
							// sent with the request.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							users = gson.fromJson(info, listType);
							setonscllow(mAdapter);
							String paixu = SettingUtil.getInstance(getActivity())
									.getString(
											HttpConstant.menu_modelType_paixu
													+ "paixu");
							// A missing setting or "zuixin" adds the items with addItemTop,
							// "suiji" with randomList and "zuijiu" with addItemLast. Any other
							// value adds nothing, yet notifyDataSetChanged still runs.
							if (paixu != null && !paixu.equals("zuixin")) {
								if (paixu.equals("suiji")) {
									mAdapter.randomList(users);
								} else if (paixu.equals("zuijiu")) {
									mAdapter.addItemLast(users);
								}
							} else {
								mAdapter.addItemTop(users);
							}
							mAdapter.notifyDataSetChanged();
						}
						
					}
				}, true);
		
	}
	
}
