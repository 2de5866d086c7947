/*
 * Lists the full topic list for the current modelType, opens TopicListActivity for a tapped item,
 * and grants a one-time activity bonus for each newly seen thumbnail. onCreateView builds the
 * list, adapter, image fetcher and click handler. load fixes the request to the "all" list with an
 * empty url array, then calls getTopicList. The callback parses the JSON into Hotitem objects and
 * adds them in the order named by the saved sort setting. mAdapter must already exist when a
 * response comes back.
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

public class MTJS_AllFragment extends BaseFragment {

	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String listType;
	private String urlArray;
	/**
	 * Remembers which thumbnails have been opened; each entry uses the thumbnail string as both
	 * key and value.
	 */
	private SettingUtilClear instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		instance = SettingUtilClear.getInstance(getActivity());
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 250);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent,
									View view, int position, long id) {
				// Hides the row's new-item marker as soon as it is tapped, before the next screen
				// opens.
				view.findViewById(R.id.iv_new).setVisibility(View.GONE);
				Hotitem hotitem = mAdapter.getmInfos().get(position);
				// first visit of this item raises the activity score
				String instance_string = instance.getString(hotitem.getThumb());
				// Because the key is the thumbnail, two items sharing one thumbnail earn the bonus
				// only once. After the put below, later taps on that item skip this block.
				if (StringUtils.isEmpty(instance_string)){
					StringUtils.setHYD(getActivity(), 1, true);
					LogUtil.showShortToast(getActivity(), "活跃度+1");
					instance.putString(hotitem.getThumb(),hotitem.getThumb());
				}
				Intent in = new Intent().setClass(getActivity(),
						TopicListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
				bu.putString("tid", hotitem.getTid());
				bu.putString("titlename", "美腿鉴赏");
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
		// Both request fields are reset on every load, so each call asks for the "all" list with
		// no url array.
		urlArray = "";
		listType = "all";
		getTopicList();
	}

	public void getTopicList() {

		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray,  new LaneHttp.HttpCallback() {
					@Override
					public void callback(String json, boolean isShowPro) {
						if (null != json) {

							// Inside the callback this local Type hides the String field listType;
							// the field's value was already sent with the request.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							users = gson.fromJson(json, listType);
							setonscllow(mAdapter);
							String paixuls = SettingUtil.getInstance(getActivity())
									.getString(
											HttpConstant.menu_modelType_paixu
													+ "paixu");
							// Null or "zuixin" means addItemTop, "suiji" means randomList and
							// "zuijiu" means addItemLast. An unknown value adds no items, yet
							// notifyDataSetChanged still runs.
							if (paixuls == null
									|| paixuls.equals("zuixin")) {
								mAdapter.addItemTop(users);
							}else if (paixuls
									.equals("suiji")) {
								mAdapter.randomList(users);
							} else if (paixuls
									.equals("zuijiu")) {
								mAdapter.addItemLast(users);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}, true);

	}

}
