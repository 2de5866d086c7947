/*
 * Shows the topic list for one modelType, gated by the activity score stored under "HUOYUEDU".
 * onResume hides the list and shows a message when the score is under 400, and load fetches only
 * when the score is 400 or more, so the two checks together decide whether content appears.
 * Tapping a row calls StringUtils.setHYD with 1 the first time that item's thumb is opened, then
 * opens TopicListActivity with the item's tid and sname. getTopicList places the reply in the
 * adapter in an order chosen by a stored setting.
 */
package com.obvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class RQS_AllFragment extends BaseFragment {
	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String urlArray;
	private String listType;
	/**
	 * Last score read. It is refreshed from SettingUtil in both onResume and load and is not kept
	 * between them.
	 */
	private int huoyuedu;
	/**
	 * Records visited thumbs, with the thumb string as both key and value, so a non-empty lookup
	 * means the item was opened before.
	 */
	private SettingUtilClear instance;
	private TextView tv_nompty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// modelType starts from "menu_modelType" and is replaced whenever load is called.
		instance = SettingUtilClear.getInstance(getActivity());
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample,
				null);
		mAdapterView = ((XListView) v.findViewById(R.id.list));
		tv_nompty = (TextView) v.findViewById(R.id.tv_nompty);
		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// Hides the row's iv_new marker as soon as the row is tapped, before the
						// score check below.
						view.findViewById(R.id.iv_new).setVisibility(View.GONE);
						Hotitem hotitem = mAdapter.getmInfos()
								.get(position);
						// The first visit of a topic raises the activity score
						String thumb = instance.getString(hotitem.getThumb());
						if (StringUtils.isEmpty(thumb)) {
							StringUtils.setHYD(getActivity(), 1, true);
							LogUtil.showShortToast(getActivity(), "活跃度+1");
							// Storing the thumb under its own value makes later taps on the same
							// item skip the score step. Two items that share a thumb count only
							// once.
							instance.putString(hotitem.getThumb(),
									hotitem.getThumb());
						}

						Intent in = new Intent()
								.setClass(getActivity(), TopicListActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("tid", hotitem.getTid());
						// The title sent is always "RQ-Star", whatever the current modelType is.
						bu.putString("titlename", "RQ-Star");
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
		huoyuedu = SettingUtil.getInstance(getActivity()).getInt(
				"HUOYUEDU");
		// This threshold must match the one in load. For example, a score of 399 shows the
		// message with the current score and hides the list.
		if (huoyuedu < 400) {
			tv_nompty.setVisibility(View.VISIBLE);
			tv_nompty.setText("该版块需要活跃度至少为400。您目前的活跃度是" + huoyuedu);
			mAdapterView.setVisibility(View.GONE);
		} else {
			tv_nompty.setVisibility(View.GONE);
			mAdapterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Below 400 nothing is fetched. If the score later reaches 400, the list stays empty until
	 * load runs again.
	 */
	public void load(String modelType) {
		// modelType is stored even when the score is too low, so row clicks and a later load use
		// the new value.
		this.modelType = modelType;

		huoyuedu = SettingUtil.getInstance(getActivity()).getInt(
				"HUOYUEDU");

		if (huoyuedu >= 400) {
			// An empty urlArray with listType "all" requests every topic for the modelType.
			urlArray = "";
			listType = "all";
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
							users = gson.fromJson(response, listType);

							setonscllow(mAdapter);
							// The ordering key is HttpConstant.menu_modelType_paixu followed by
							// "paixu". It does not depend on the modelType field, so one stored
							// choice applies to every modelType.
							String paixu = SettingUtil.getInstance(
									getActivity()).getString(
									HttpConstant.menu_modelType_paixu + "paixu");

							// A missing value or "zuixin" uses addItemTop, "suiji" uses randomList
							// and "zuijiu" uses addItemLast. Any other value adds nothing, but
							// notifyDataSetChanged still runs.
							if (paixu == null || paixu.equals("zuixin")) {
								mAdapter.addItemTop(users);
							} else if (paixu.equals("suiji")) {
								mAdapter.randomList(users);
							} else if (paixu.equals("zuijiu")) {
								mAdapter.addItemLast(users);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}, true);
	}

}
