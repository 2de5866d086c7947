/*
 * Shows the full topic list for the current model type in an XListView and opens YouKuActivity for
 * a tapped item. onCreateView reads the starting model type from SettingUtil and wires the list,
 * the MeTeAdapter and the ImageFetcher together. load(modelType) then sets the request parameters
 * and calls getTopicList. Its callback parses the JSON into Hotitem objects and passes them to the
 * adapter in the order given by a stored setting. The click handler uses the shared
 * SettingUtilClear instance to remember which thumbnails were already opened.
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
import com.obvovio.acitvitys.YouKuActivity;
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

public class DGXZ_AllFragment extends BaseFragment {
	private String modelType;
	private String listType;
	private String urlArray;
	private ImageFetcher mImageFetcher;
	private MeTeAdapter mAdapter = null;
	private SettingUtilClear instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the click handler reads and writes opened thumbnails through it.
		instance = SettingUtilClear.getInstance(getActivity());
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		// v and mAdapterView are not declared in this class, so they are inherited from
		// BaseFragment; the layout is inflated without a parent.
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					public void onItemClick(
							PLA_AdapterView<?> parent,
							View view,
							int position, long id) {
						view.findViewById(R.id.iv_new)
								.setVisibility(View.GONE);
						Hotitem hotitem = mAdapter.getmInfos().get(
								position);
						// The thumb is used as both key and value. On the first tap of a thumbnail
						// the stored value is empty, so setHYD is called with 1, the toast shows
						// and the thumb is saved; later taps on the same thumb find it and skip
						// all three.
						String string = instance.getString(hotitem.getThumb());
						if (StringUtils.isEmpty(string)) {
							StringUtils.setHYD(getActivity(), 1, true);
							LogUtil.showShortToast(getActivity(), "活跃度+1");
							instance.putString(hotitem.getThumb(),
									hotitem.getThumb());
						}
						// The extras carry the model type, the tapped position and the item's tid,
						// sname and vnum; titlename is fixed for this section.
						Intent in = new Intent().setClass(getActivity(),
								YouKuActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("tid", hotitem.getTid());
						bu.putString("titlename", "动感小站");
						bu.putString("sname", hotitem.getSname());
						bu.putString("vnum", hotitem.getVnum());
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

	/**
	 * Must run after onCreateView, because getTopicList's callback uses mAdapter. Here the list
	 * type is always all and the url list is empty.
	 */
	public void load(String modelType) {
		this.modelType = modelType;
		urlArray = "";
		listType = "all";
		getTopicList();
	}

	public void getTopicList() {
		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {

					public void callback(String jresult, boolean isShowPro) {
						// A null result leaves the adapter untouched.
						if (jresult != null) {
							// The anonymous TypeToken subclass keeps the generic
							// LinkedList<Hotitem> type that erasure would drop; inside the
							// callback this local listType hides the field of the same name.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							users = gson.fromJson(
									jresult, listType);
							setonscllow(mAdapter);
							// The setting key is menu_modelType_paixu plus paixu. A null value
							// behaves like zuixin and adds through addItemTop. A non-null value
							// other than the three checked adds nothing, though
							// notifyDataSetChanged still runs.
							String paixu = SettingUtil.getInstance(
									getActivity()).getString(
									HttpConstant.menu_modelType_paixu
											+ "paixu");
							if (paixu != null) {
								if (paixu.equals("zuixin")) {
									mAdapter.addItemTop(users);
								} else if (paixu.equals("suiji")) {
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
