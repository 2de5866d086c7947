/*
 * Shows a staggered image list whose contents come from a server request chosen by two stored
 * settings. onCreateView builds the XListView, a StaggeredAdapter and an ImageFetcher that it
 * hands to the adapter. load must run after that: it reads "groupName" and "childName" from
 * SettingUtil, sets modelType, listType and urlArray, and then calls either getTopicList or
 * getModelList. Both requests parse the JSON reply into Hotitem objects with Gson, pass them to
 * the adapter's addItemTop and refresh the list.
 */
package com.obvovio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.adapter.StaggeredAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;

public class MyFragment extends BaseFragment {
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String urlArray;
	private String listType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.act_pull_to_refresh_sample,
				null);
		mAdapterView = ((XListView) v.findViewById(R.id.list));
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
		mImageFetcher = new ImageFetcher(getActivity(), 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {

					}
				});
		mImageFetcher.setExitTasksEarly(false);
		// The adapter gets the fetcher before it is attached to the list, so the adapter already
		// holds it when rows are first requested.
		mAdapter.setImageFetcher(mImageFetcher);
		mAdapterView.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both settings are read again on every call, so a change made on another screen takes effect
	 * on the next load.
	 */
	public void load() {
		String groupName = SettingUtil.getInstance(getActivity()).getString(
				"groupName");
		String childName = SettingUtil.getInstance(getActivity()).getString(
				"childName");

		// Maps the group label to the modelType sent to the server. A label that matches none of
		// the eight branches leaves modelType as it was after an earlier call, or null on the
		// first call.
		if (groupName.equals("美腿鉴赏")) {
			modelType = "beautyleg";
		} else if (groupName.equals("中国女孩")) {
			modelType = "sityle";
		} else if (groupName.equals("街拍烩")) {
			modelType = "street";
		} else if (groupName.equals("动感小站")) {
			modelType = "qwqshow";
		} else if (groupName.equals("丽柜模特")) {
			modelType = "ligui";
		} else if (groupName.equals("足模世界")) {
			modelType = "wangchao";
		} else if (groupName.equals("RQ-Star")) {
			modelType = "rqstar";
		} else if (groupName.equals("4K-Star")) {
			modelType = "m4kstar";
		}
		// Three child labels fetch a topic list with a fixed listType. Any other label goes to
		// getModelList, which sends only modelType, so urlArray and listType are not used on that
		// path.
		if (childName.equals("全部")) {
			urlArray = "";
			listType = "all";
			getTopicList();
		} else if (childName.equals("号外")) {
			urlArray = "";
			listType = "extra";
			getTopicList();
		} else if (childName.equals("我的收藏")) {
			listType = "favorite";
			// Only the favorite case sends a non-empty urlArray, and here it is one fixed image
			// path.
			urlArray = "{data/beautyleg/193/249/70193beautyleg_s.jpg}";
			getTopicList();
		} else {
			getModelList();
			return;
		}
	}

	/**
	 * Sends the current modelType, listType and urlArray, so load must set them first.
	 */
	public void getTopicList() {
		HttpData.httpGetTopicListt(getActivity(), modelType, listType,
				urlArray, new LaneHttp.HttpCallback() {
					@Override
					public void callback(String response, boolean isShowPro) {
						if (response != null) {
							// The anonymous TypeToken subclass keeps the generic
							// LinkedList<Hotitem> type, so Gson builds Hotitem objects rather than
							// plain maps.
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<Hotitem> users = gson.fromJson(
									response, listType);
							for (Iterator iterator = users.iterator(); iterator
									.hasNext();) {
								Hotitem hotitem = (Hotitem) iterator.next();

							}

							// notifyDataSetChanged must follow addItemTop, or the list keeps
							// drawing its old rows.
							mAdapter.addItemTop(users);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, false);
	}
	/**
	 * Follows the same parse-and-display path as getTopicList, but the request carries only
	 * modelType.
	 */
	public void getModelList() {
		HttpData.httpGetModelList(getActivity(),modelType, new LaneHttp.HttpCallback() {
					@Override
					public void callback(String response, boolean isShowPro) {
						if (response != null) {
							Type listType = new TypeToken<LinkedList<Hotitem>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<Hotitem> users = gson.fromJson(
									response, listType);
							for (Iterator iterator = users.iterator(); iterator
									.hasNext();) {
								Hotitem hotitem = (Hotitem) iterator.next();

							}

							mAdapter.addItemTop(users);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, false);
	}
}
