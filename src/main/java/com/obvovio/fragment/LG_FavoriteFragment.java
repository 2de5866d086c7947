/*
 * Lists the items in the current modelType's favorite set and opens TopicListActivity for the one
 * tapped. The set is stored under modelType followed by "SHOUCANG". onResume uses it to choose
 * between the empty-state view and the list. load reads it again, builds urlArray through
 * StringUtils.getStatisticalTable and requests the "favorite" list. getTopicList adds every
 * non-null response at the top, ignoring any sort setting. Taps pass a "Favorite" extra and a
 * fixed title, and record no mark or bonus.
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
import java.util.Set;

public class LG_FavoriteFragment extends BaseFragment {
	private XListView mAdapterView = null;
	/**
	 * Empty-state view; onResume toggles it, so onCreateView must run before the first resume.
	 */
	private View tv_nompty;
	/** 图片缓存 */
	private ImageFetcher mImageFetcher;
	private MeTeAdapter mAdapter = null;
	private String urlArray;
	private String listType;
	// 标记
	private String modelType;
	private SettingUtilClear settingUtilClear;
	/**
	 * Copy of the set from the latest onResume or load; both of them read storage again rather
	 * than reuse it.
	 */
	private Set<String> stringSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		settingUtilClear = SettingUtilClear.getInstance(getActivity());
		View v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		// Must exist in the inflated layout, because onResume sets its visibility.
		tv_nompty = v.findViewById(R.id.tv_nompty);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Hotitem hotitem = mAdapter.getmInfos().get(position);
				Intent in = new Intent().setClass(getActivity(),
						TopicListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
				bu.putString("tid", hotitem.getTid());
				bu.putString("titlename", "我的收藏");
				bu.putString("sname", hotitem.getSname());
				// This extra flag is sent only by the favorite fragments.
				bu.putString("Favorite", "Favorite");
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
		// Re-read before super.onResume() for the empty view; load reads the set itself.
		stringSet = settingUtilClear
				.getStringSet(modelType + "SHOUCANG");
		if (stringSet == null || stringSet.isEmpty()) {
			tv_nompty.setVisibility(View.VISIBLE);
			mAdapterView.setVisibility(View.GONE);
		} else {
			tv_nompty.setVisibility(View.GONE);
			mAdapterView.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	public void load(String modelType) {
		this.modelType = modelType;
		stringSet = SettingUtilClear.getInstance(getActivity()).getStringSet(
				modelType + "SHOUCANG");
		// A null or empty set skips the request, and the old items stay.
		if (stringSet != null && !stringSet.isEmpty()) {
			listType = "favorite";
			String statisticalTable = StringUtils.getStatisticalTable(stringSet);
			LogUtil.E("收藏的图片    = "+statisticalTable);
			// urlArray and listType are set only here, so with an empty set they keep earlier
			// values, or stay null if no fetch has been made yet.
			urlArray = statisticalTable;
			getTopicList();
		}
	}

	public void getTopicList() {
		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {
					@Override
					public void callback(String response, boolean isShowPro) {
						if (response != null) {
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							// A body that is not valid JSON makes Gson throw inside this callback.
							LinkedList<Hotitem> users = gson.fromJson(
									response, listType);
							// The adapter is not cleared first, so whether repeated loads
							// duplicate rows depends on addItemTop.
							mAdapter.addItemTop(users);
							mAdapter.notifyDataSetChanged();
						}

					}
				}, false);
	}

}
