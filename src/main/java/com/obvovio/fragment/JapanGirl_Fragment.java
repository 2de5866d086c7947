/*
 * Shows the full topic list for one modelType through JanpanMeTeAdapter and opens
 * TopicListActivity with a fixed title when an item is tapped. onCreateView wires up the adapter,
 * the image fetcher and the click handler. load sets up an unfiltered "all" request and calls
 * getTopicList. Its callback parses the JSON into Hotitem objects, passes the adapter to
 * setonscllowjapan and adds the items in the order of the saved sort setting. On the first tap
 * only, the item's thumb is recorded and StringUtils.setHYD is called. load must follow
 * onCreateView, because the callback writes into mAdapter.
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
import com.obvovio.adapter.JanpanMeTeAdapter;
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

public class JapanGirl_Fragment extends BaseFragment {
	/** 图片缓存 */
	private ImageFetcher mImageFetcher;
	private JanpanMeTeAdapter mAdapter = null;
	private String urlArray;
	private String listType;
	// 标记
	private String modelType;
	/**
	 * Used only to read menu_modelType; tap marks are kept in SettingUtilClear instead.
	 */
	private SettingUtil instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = SettingUtil.getInstance(getActivity());
		// Starting modelType, used by taps made before load; each load call replaces it.
		modelType = instance.getString("menu_modelType");
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter = new JanpanMeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Hidden on every tap, whether or not a mark for this thumb already exists.
				view.findViewById(R.id.iv_new).setVisibility(View.GONE);
				Hotitem hotitem = mAdapter.getmInfos().get(position);

				// Tap marks live in SettingUtilClear, where JanpanMeTeAdapter reads them, keyed by
				// the thumb string itself. The bonus and toast fire only when no mark exists yet.
				String thumb = SettingUtilClear.getInstance(getActivity()).getString(hotitem.getThumb());

				if (StringUtils.isEmpty(thumb)) {// 为空说明没点击过

					// 添加活跃度
					StringUtils.setHYD(getActivity(), 1, true);
					// 添加提示
					LogUtil.showShortToast(getActivity(), "活跃度+1");
					SettingUtilClear.getInstance(getActivity()).putString(hotitem.getThumb(), hotitem.getThumb());
				}
				Intent in = new Intent().setClass(getActivity(),
						TopicListActivity.class);
				Bundle bu = new Bundle();
				// modelType is whatever load or onCreateView last set, so the opened screen gets
				// the list's current model.
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
				bu.putString("tid", hotitem.getTid());
				bu.putString("titlename", "日本女孩");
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

	/**
	 * urlArray is empty and listType is "all" on every call, so no favorite filter reaches the
	 * request.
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
					@Override
					public void callback(String response, boolean isShowPro) {
						// A null response is skipped; the isShowPro flag is ignored.
						if (response != null) {
							// This local Type shadows the listType field; the field was already
							// passed to the request.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							// A body that is not valid JSON makes Gson throw here, inside the
							// callback.
							users = gson.fromJson(response, listType);
							setonscllowjapan(mAdapter);
							// 取出数据排序方式
							String paixu = SettingUtil
									.getInstance(getActivity()).getString(
											HttpConstant.menu_modelType_paixu
													+ "paixu");
							// A null value or "zuixin" leads to addItemTop, "suiji" to randomList
							// and "zuijiu" to addItemLast. Any other value adds nothing, though
							// notifyDataSetChanged still runs. The setting is read again for each
							// response.
							if (paixu != null && !paixu.equals("zuixin")) {
								// 按随机排序
								if (paixu.equals("suiji")) {
									mAdapter.randomList(users);
									// 最久排序
								} else if (paixu.equals("zuijiu")) {
									mAdapter.addItemLast(users);
								}

							} else {
								// 按最新排序
								mAdapter.addItemTop(users);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}, true);
	}

}
