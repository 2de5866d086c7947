/*
 * Shows the complete topic list for one modelType in an XListView and opens TopicListActivity with
 * a fixed title when an item is tapped. onCreateView creates the adapter, the image fetcher and
 * the click handler. load stores the modelType, clears the filter and calls getTopicList. Its
 * callback parses the JSON into Hotitem objects, passes the adapter to setonscllow and adds the
 * items in the saved sort order. Tapping an item for the first time records its thumb in
 * SettingUtilClear and calls StringUtils.setHYD once. load needs onCreateView to have run first.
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

public class LG_AllFragment extends BaseFragment {

	/** 图片缓存 */
	private ImageFetcher mImageFetcher;
	private MeTeAdapter mAdapter = null;
	private String urlArray;
	private String listType;
	// 标记
	private String modelType;
	/**
	 * Store for tap marks, with the thumb string as both key and value; a non-empty read means the
	 * item was opened before.
	 */
	private SettingUtilClear instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = SettingUtilClear.getInstance(getActivity());
		// Starting modelType for taps made before load; each load call overwrites it.
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Runs on every tap, so the badge disappears even when the item was already
				// marked.
				view.findViewById(R.id.iv_new).setVisibility(View.GONE);
				Hotitem hotitem = mAdapter.getmInfos().get(position);

				String thumb = instance.getString(hotitem.getThumb());
				// The bonus and toast fire only when the mark is missing; putString then makes
				// every later tap skip them.
				if (StringUtils.isEmpty(thumb)) {// 为空说明没点击过

					// 添加活跃度
					StringUtils.setHYD(getActivity(), 1, true);
					// 添加提示
					LogUtil.showShortToast(getActivity(), "活跃度+1");
					instance.putString(hotitem.getThumb(), hotitem.getThumb());
				}
				Intent in = new Intent().setClass(getActivity(),
						TopicListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
				bu.putString("tid", hotitem.getTid());
				bu.putString("titlename", "丽柜模特");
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
	 * Both request fields are reset here, so no filter left from an earlier call carries over.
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
						// Only a null response is ignored; isShowPro plays no part.
						if (response != null) {
							// This local Type shadows the listType field, which has already gone
							// into the request.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							// A body that is not valid JSON makes Gson throw at this point.
							users = gson.fromJson(response, listType);
							setonscllow(mAdapter);
							// 取出数据排序方式
							String paixu = SettingUtil
									.getInstance(getActivity()).getString(
											HttpConstant.menu_modelType_paixu
													+ "paixu");
							// Null or "zuixin" leads to addItemTop, "suiji" to randomList and
							// "zuijiu" to addItemLast. Any other value adds nothing, yet
							// notifyDataSetChanged still runs. The setting is read again on each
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
