/*
 * Lists model entries for the current modelType and starts ModelListActivity with that type, the
 * tapped position and its sname. onCreateView creates the list view, adapter, image fetcher and
 * click handler. load records modelType and calls getModelList. Its callback turns the JSON into
 * Hotitem objects and places them in the adapter according to a saved sort setting. onCreateView
 * has to run before a response arrives, since the callback uses mAdapter.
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
import com.obvovio.acitvitys.ModelListActivity;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class MTJS_MoTeFragment extends BaseFragment {

	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Initial value read from settings. load overwrites it, and the click handler reads the
		 // field when clicked, so the newest value is sent.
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
						// The clicked position is used as the index into the adapter's list.
						Hotitem hotitem = mAdapter.getmInfos().get(position);
						Intent in = new Intent().setClass(getActivity(),
								ModelListActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("titlename", "Beautyleg模特");
						bu.putString("sname", hotitem.getSname());
						in.putExtras(bu);
						startActivity(in);
					}
				});
		// Set up the fetcher and attach it to the adapter before the adapter is set on the list.
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.setImageFetcher(mImageFetcher);
		mAdapterView.setAdapter(mAdapter);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void load(String modelType) {
		this.modelType = modelType;
		
		getModelList();

	}

	public void getModelList() {

		HttpData.httpGetModelList(getActivity(), modelType,new LaneHttp.HttpCallback() {
			@Override
			public void callback(String json, boolean isShowPro) {
				if (null != json) {

					Type listType = new TypeToken<LinkedList<Hotitem>>() {
					}.getType();
					Gson gson = new Gson();
					// users is an inherited field, since this class does not declare it; it
					// receives the new items here.
					users = gson.fromJson(json, listType);
					setonscllow(mAdapter);
					String paixuls = SettingUtil.getInstance(getActivity())
							.getString(
									HttpConstant.menu_modelType_paixu
											+ "paixu");
					// "zuixin" or a missing setting uses addItemTop, "suiji" uses randomList and
					// "zuijiu" uses addItemLast. Any other string skips adding, though
					// notifyDataSetChanged still runs.
					if (paixuls == null
							|| paixuls.equals("zuixin")) {
						mAdapter.addItemTop(users);
					} else if (paixuls
							.equals("suiji")) {
						mAdapter.randomList(users);
					} else if (paixuls
							.equals("zuijiu")) {
						mAdapter.addItemLast(users);
					}
					
					
					
					mAdapter.notifyDataSetChanged();
				}

			}
		}, false);

	}
}
