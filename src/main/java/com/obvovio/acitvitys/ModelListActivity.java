/*
 * Lists the topic entries for one model type and opens a topic's images when one is tapped.
 * onCreate reads the "modelType", "titlename" and "sname" extras, sets up the list and its
 * adapter, then requests the list through HttpData. The JSON reply is parsed by Gson into Hotitem
 * objects and pushed into MeTeAdapter. A tapped row starts TopicListActivity with that row's data
 * plus this screen's modelType and title.
 */
package com.obvovio.acitvitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class ModelListActivity extends BaseActivity {
	private XListView mAdapterView = null;
	private MeTeAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private String modelType;
	private String titlename;
	/**
	 * Sent as the list type of the request in getTopicList; inside the callback, a local Type with
	 * the same name shadows it.
	 */
	private String listType="search";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStackControlUtil.add(this);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		modelType = extras.getString("modelType");
		titlename=extras.getString("titlename");
		String sname=extras.getString("sname");
		setContentView(R.layout.act_pull_to_refresh_sample);
		initTitle(titlename);
		initview();
		getTopicList(sname);
	}
	
	private void initTitle(String titlename) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon( getResources().getDrawable( R.drawable.abc_ic_ab_back_holo_light ) );
		actionBar.setTitle(titlename);
	}
	private void initview() {
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapter = new MeTeAdapter(this , mAdapterView);
		// 图片缓存获取
		mImageFetcher = new ImageFetcher(ModelListActivity.this, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
						// The click position indexes the adapter's list directly.
						Hotitem hotitem = mAdapter.getmInfos().get(position);
						requestGetPicList(modelType,hotitem.getTid(),position,hotitem.getSname());
					}
		});
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.setImageFetcher(mImageFetcher);	
		mAdapterView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int menuId = item.getItemId();
		if (menuId == android.R.id.home) {
			// Up clears the "LOGIN" flag before finishing; every other item goes to the base
			// class.
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	} 
	
	//获取主题分类图片
	public void getTopicList(String sname) {
		HttpData.httpGetMoTeTopicList(this,modelType,listType,sname,new LaneHttp.HttpCallback() {
			@Override
			public void callback(String response, boolean isShowPro) {
				// A null response is ignored, and isShowPro is not checked.
				if (response != null) {
					Type listType = new TypeToken<LinkedList<Hotitem>>() {}.getType();
					Gson gson = new Gson();
					LinkedList<Hotitem> users = gson.fromJson(response, listType);
					// Parsed items are added to the adapter and the list is refreshed; a reply
					// Gson cannot parse makes it throw.
					mAdapter.addItemTop(users);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, true);
	}
	
	/**
	 * Bundles the tapped row's tid, sname and position with this screen's modelType and titlename
	 * as extras for TopicListActivity.
	 */
	public  void requestGetPicList(String modelType,String tid,int position,String sname) {
		Intent in = new Intent().setClass(ModelListActivity.this, TopicListActivity.class);
		Bundle bu = new Bundle();
		bu.putString("modelType", modelType);
		bu.putInt("position", position);
		bu.putString("tid", tid);
		bu.putString("titlename", titlename);
		bu.putString("sname", sname);
		in.putExtras(bu);
		startActivity(in);
		
	}
}
