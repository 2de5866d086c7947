/*
 * Shows the topics saved for the current modelType. The saved entries are a string set in
 * SettingUtilClear under modelType followed by "SHOUCANG". onResume uses that set to choose
 * between the list and the empty view. load turns the set into a single urlArray string with
 * StringUtils.getStatisticalTable and requests listType "favorite". Tapping a row opens
 * TopicListActivity with the item's tid and sname plus a "Favorite" extra.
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

public class RQS_FavoriteFragment extends BaseFragment {
	private XListView mAdapterView = null;
	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String urlArray;
	private String listType;
	/**
	 * Saved entries for the modelType last read. It is re-read in both onResume and load and is
	 * never modified here.
	 */
	private Set<String> stringSet;
	private View tv_nompty;
	private SettingUtilClear settingUtilClear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// modelType starts from "menu_modelType" and is replaced whenever load is called.
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		settingUtilClear = SettingUtilClear.getInstance(getActivity());
		final View v = inflater.inflate(R.layout.act_pull_to_refresh_sample,
				null);
		mAdapterView = ((XListView) v.findViewById(R.id.list));
		tv_nompty = v.findViewById(R.id.tv_nompty);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						Hotitem hotitem = mAdapter.getmInfos().get(position);

						Intent in = new Intent()
								.setClass(getActivity(), TopicListActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("tid", hotitem.getTid());
						// The fixed title and the "Favorite" extra set this launch of
						// TopicListActivity apart from the one in RQS_AllFragment, which sends a
						// different title and no such extra.
						bu.putString("titlename", "我的收藏");
						bu.putString("sname", hotitem.getSname());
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
		// Re-read on every resume, so favorites added on other screens are picked up. The key uses
		// the modelType current at resume.
		stringSet = settingUtilClear.getStringSet(modelType + "SHOUCANG");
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
		// When the set is null or empty, no request is sent and the adapter keeps whatever it held
		// before.
		if (stringSet == null || stringSet.isEmpty()) {

		} else {
			listType = "favorite";
			// The whole set becomes one string passed as urlArray, so a set of any size still
			// makes a single request.
			String statisticalTable = StringUtils
					.getStatisticalTable(stringSet);
			LogUtil.E("收藏的图片    = " + statisticalTable);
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
							LinkedList<Hotitem> users = gson.fromJson(
									response, listType);
							// Each successful reply goes through addItemTop on the same adapter,
							// so a repeated load calls it again.
							mAdapter.addItemTop(users);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, false);
	}

}
