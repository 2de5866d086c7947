/*
 * Lists the "extra" topic list for the current modelType and opens TopicListActivity for a tapped
 * item. The first tap on a thumbnail also raises the activity score. onCreateView sets up the
 * list, adapter, image fetcher and click handler. load sets the list type and an empty url array,
 * then calls getTopicList. Its callback parses the JSON into Hotitem objects and adds them to the
 * adapter in the saved sort order. Because the callback touches mAdapter, onCreateView must run
 * first.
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

public class MTJS_ExtraFragment extends BaseFragment {

	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String listType;
	private String urlArray;
	/**
	 * Records opened thumbnails; an entry's key and value are both the thumbnail string.
	 */
	private SettingUtilClear instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = SettingUtilClear.getInstance(getActivity());
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// The new-item marker on the tapped row is hidden immediately.
						view.findViewById(R.id.iv_new).setVisibility(View.GONE);
						Hotitem hotitem = mAdapter.getmInfos().get(position);
						// first visit of this item raises the activity score
						String instance_string = instance.getString(hotitem.getThumb());
						// An empty stored value means the thumbnail was never opened. Once it is
						// stored below, the bonus and toast do not repeat, even for another item
						// with the same thumbnail.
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
						bu.putString("titlename", "号外");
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

	public void load(String modelType) {
		this.modelType = modelType;
		// urlArray and listType are reset on every load, so each request is for the "extra" list
		// with an empty url array.
		urlArray = "";
		listType = "extra";
		getTopicList();
	}

	public void getTopicList() {

		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {
					
					@Override
					public void callback(String json, boolean isShowPro) {
						if (null != json) {

							// This local Type shadows the String field listType only within the
							// callback; the request already used the field.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							users = gson.fromJson(json, listType);
							setonscllow(mAdapter);
							String paixuls = SettingUtil.getInstance(getActivity())
									.getString(
											HttpConstant.menu_modelType_paixu
													+ "paixu");
							// With the setting null or "zuixin" the items go in through
							// addItemTop, "suiji" through randomList, "zuijiu" through
							// addItemLast. Any other value adds nothing, but the adapter is
							// notified anyway.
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
