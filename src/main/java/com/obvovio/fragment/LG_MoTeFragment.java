/*
 * Lists model entries for the current modelType and opens ModelListActivity when one is tapped.
 * onCreateView builds the list view, adapter, image fetcher and click handler. load stores
 * modelType and calls getModelList. Its callback parses the JSON into Hotitem objects and adds
 * them to the adapter in the order chosen by a saved sort setting. The callback uses mAdapter, so
 * onCreateView must run before a response arrives.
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

public class LG_MoTeFragment extends BaseFragment {

	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets the stored DBHT value to 0 each time the view is built.
		SettingUtil.getInstance(getActivity()).putInt("DBHT", 0);
		 // This is only the default from settings. load replaces it, and the click handler reads
		 // the field at click time, so it sends whichever value is current.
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
						// The tapped row's position indexes the adapter's own list, and that item
						// supplies the sname passed to the next screen.
						Hotitem hotitem = mAdapter.getmInfos().get(position);
						Intent in = new Intent().setClass(getActivity(),
								ModelListActivity.class);
						Bundle bu = new Bundle();
						bu.putString("modelType", modelType);
						bu.putInt("position", position);
						bu.putString("titlename", "丽柜模特");
						bu.putString("sname", hotitem.getSname());
						in.putExtras(bu);
						startActivity(in);
					}
				});
		// The fetcher is configured and given to the adapter before the adapter is attached to the
		// list.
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
					// users is not declared in this class, so it is an inherited field; it now
					// holds the newly parsed items.
					users = gson.fromJson(json, listType);
					setonscllow(mAdapter);
					String paixuls = SettingUtil.getInstance(getActivity())
							.getString(
									HttpConstant.menu_modelType_paixu
											+ "paixu");
					// Null or "zuixin" inserts with addItemTop, "suiji" with randomList and
					// "zuijiu" with addItemLast. Any other stored value, such as "abc", adds
					// nothing, but the adapter is still notified below.
					if (paixuls == null
							|| paixuls.equals("zuixin")) {
						mAdapter.addItemTop(users);
					}  else if (paixuls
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
