/*
 * Shows the "all" topic list for one modelType, and only opens it once the stored activity score
 * reaches 500. onCreateView reads the last saved modelType and builds the MeTeAdapter list. Its
 * click handler grants one activity point the first time a given thumb is tapped, then opens
 * TopicListActivity. onResume checks HUOYUEDU against 500 and shows either the list or a message.
 * load applies the same check before it sets listType to "all" with an empty urlArray and calls
 * getTopicList. getTopicList parses the response into Hotitem objects and places them by the saved
 * sort preference.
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

/**
 * 全部
 */
public class ZQSJ_AllFragment extends BaseFragment {
	

	private MeTeAdapter mAdapter = null;
	/**
	 * SettingUtilClear store used as a record of thumbs already tapped; each entry uses the thumb
	 * string as both key and value.
	 */
	private SettingUtilClear instance;
	private String modelType;
	private ImageFetcher mImageFetcher;
	private String urlArray;
	private String listType;
	private TextView tv_nompty;
	/**
	 * Activity score; onResume and load each read it again from SettingUtil, so a value changed
	 * elsewhere takes effect on the next call.
	 */
	private int huoyuedu; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = SettingUtilClear.getInstance(getActivity());
		// This is the value WechatFragment saved on its last tap. load later replaces it.
		modelType = SettingUtil.getInstance(getActivity()).getString(
				"menu_modelType");

		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		mAdapterView = (XListView) v.findViewById(R.id.list);
		// Message view shown in place of the list when the score is below 500.
		tv_nompty = (TextView) v.findViewById(R.id.tv_nompty);

		mAdapter = new MeTeAdapter(getActivity(), mAdapterView);// 未传数据

		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {

						// Only the tapped row's new marker is hidden; the stored thumb entry is
						// what decides whether a point is granted.
						view.findViewById(R.id.iv_new).setVisibility(View.GONE); // 点击了后将
																					// 其他去掉

						Hotitem hotitem = mAdapter.getmInfos().get(
								position);
						
						// An empty lookup means this thumb was never tapped. Example: the first
						// tap on thumb A calls setHYD with 1, shows the toast and stores A; a
						// second tap finds A and grants nothing.
						String string = instance.getString(hotitem.getThumb());
						if (StringUtils.isEmpty(string)) {
							StringUtils.setHYD(getActivity(),1,true);
							LogUtil.showShortToast(getActivity(), "活跃度+1");
							instance.putString(hotitem.getThumb(),hotitem.getThumb());
						}
						Intent in = new Intent().setClass(getActivity(),
								TopicListActivity.class);
						Bundle bu = new Bundle();
						// This is the fragment's current modelType, which load may have changed
						// since onCreateView.
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("tid", hotitem.getTid());
						bu.putString("titlename", "足模世界");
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
		// 控制版块开放程度
		huoyuedu = SettingUtil.getInstance(getActivity()).getInt(
				"HUOYUEDU");

		// Uses the same 500 threshold as load. Below it the list is hidden and the text shows
		// the current score, e.g. 120.
		if (huoyuedu < 500) {
			tv_nompty.setVisibility(View.VISIBLE);
			tv_nompty.setText("该版块需要活跃度至少为500。您目前的活跃度是"+huoyuedu);
			mAdapterView.setVisibility(View.GONE);
		} else {
			tv_nompty.setVisibility(View.GONE);
			mAdapterView.setVisibility(View.VISIBLE);
		}
	}
	
	public void load(String modelType) {
		 this.modelType = modelType;
		 //控制版块开放程度
	  	 huoyuedu =	SettingUtil.getInstance(getActivity()).getInt("HUOYUEDU");
		// At a score of 499 nothing is fetched; at 500 or more the "all" list is requested.
		// urlArray is blanked because this listing sends no image list, unlike the favorites
		// request.
		if (huoyuedu >= 500) {
		 urlArray = "";
		 listType = "all";
		 getTopicList();
		}
	}
	 
	public void getTopicList() {
		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {
					@Override
					public void callback(String returnData, boolean isShowPro) {
						if (returnData != null) {

							// This local listType shadows the String field of the same name; the
							// field's value "all" was already passed to the request.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							users = gson.fromJson(returnData, listType);
							setonscllow(mAdapter);
							// The preference key is HttpConstant.menu_modelType_paixu followed by
							// "paixu". Null or "zuixin" adds the batch to the top, "suiji" uses
							// randomList and "zuijiu" adds it at the end. Any other value adds
							// nothing.
							String paixu = SettingUtil.getInstance(
									getActivity()).getString(
									HttpConstant.menu_modelType_paixu + "paixu");
							 
							if (paixu == null || paixu.equals("zuixin")) {
								mAdapter.addItemTop(users);
							} else if (paixu.equals("suiji")) {// 随机
								mAdapter.randomList(users);
							} else if (paixu.equals("zuijiu")) {// 最久
								mAdapter.addItemLast(users);
							}
							// This runs for every non-null response, even when no sort branch
							// matched.
							mAdapter.notifyDataSetChanged();
						}

					}
				}, true);

	}

  
 }
