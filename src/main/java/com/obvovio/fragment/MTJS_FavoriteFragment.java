/*
 * Lists the topics saved as favorites for the current modelType and opens TopicListActivity with
 * an extra "Favorite" flag. The saved names live in SettingUtilClear under modelType plus
 * "SHOUCANG". onResume uses that set to choose between the empty-state view and the list. load
 * turns the set into the urlArray for a "favorite" request. The parsed Hotitem list is always
 * added with addItemTop, without the saved sort setting.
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

public class MTJS_FavoriteFragment extends BaseFragment {

	/**
	 * Declared here, so this class uses its own field rather than the inherited one of the same
	 * name.
	 */
	private XListView mAdapterView = null;
	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String listType;
	private String urlArray;
	private View tv_nompty;
	private SettingUtilClear settingUtilClear;
	/**
	 * Latest read of the favorites set; both onResume and load refresh it.
	 */
	private Set<String> stringSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		settingUtilClear = SettingUtilClear.getInstance(getActivity());
		// A local View here, not the inherited v field.
		View v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		tv_nompty = v.findViewById(R.id.tv_nompty);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						Hotitem hotitem = mAdapter.getmInfos().get(position);
						Intent in = new Intent().setClass(getActivity(),
								TopicListActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("tid", hotitem.getTid());
						bu.putString("titlename", "我的收藏");
						bu.putString("sname", hotitem.getSname());
						// Unlike the other topic fragments, this click grants no activity bonus
						// and also sends a "Favorite" extra.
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
		// A null or empty set shows tv_nompty and hides the list, and one or more entries does the
		// reverse. This runs on every resume, before super.onResume, so it follows changes made
		// while another screen was open.
		stringSet = settingUtilClear.getStringSet(modelType+"SHOUCANG");
		if (stringSet==null||stringSet.isEmpty()){
			tv_nompty.setVisibility(View.VISIBLE);
			mAdapterView.setVisibility(View.GONE);
		}else {
			tv_nompty.setVisibility(View.GONE);
			mAdapterView.setVisibility(View.VISIBLE);
		}
		super.onResume();

	}

	public void load(String modelType) {
		this.modelType = modelType;
		stringSet = SettingUtilClear.getInstance(getActivity()).getStringSet(
				modelType + "SHOUCANG");
		// With no favorites this returns without a request and leaves listType and urlArray
		// unchanged.
		if (stringSet==null||stringSet.isEmpty()){
			return;
		}
		listType = "favorite";
		//获取收藏的图片name
		String statisticalTable = StringUtils.getStatisticalTable(stringSet);
		LogUtil.E("收藏的图片    = " + statisticalTable);
		// The set joined by getStatisticalTable becomes the url array sent with the request.
		urlArray = statisticalTable;
		getTopicList();
	}

	public void getTopicList() {

		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray,new LaneHttp.HttpCallback() {
					@Override
					public void callback(String json, boolean isShowPro) {
						if (null != json) {

							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							// The parsed list is a local here and goes straight to addItemTop. It
							// skips setonscllow and ignores the saved sort order.
							LinkedList<Hotitem> users = gson.fromJson(json, listType);
							mAdapter.addItemTop(users);
							mAdapter.notifyDataSetChanged();
						}

					}
				}, false);

	}

}
