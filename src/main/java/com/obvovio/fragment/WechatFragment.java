/*
 * Shows a list of popular items and hands the chosen item's modelType on to the rest of the app.
 * onCreateView inflates the list, gives it a StaggeredAdapter that uses a 240-sized ImageFetcher,
 * and then calls load. load fetches the hot list, parses the JSON with Gson into Hotitem objects
 * and adds them to the adapter. A tap goes through requestGetPicList, which saves the item's
 * modelType under "menu_modelType" before it opens TopicListActivity; the ZQSJ fragments read that
 * key as their starting modelType.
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
import com.obvovio.adapter.StaggeredAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class WechatFragment  extends BaseFragment{

	 
	    private XListView mAdapterView = null;
	    private StaggeredAdapter mAdapter = null;
	    
	    private ImageFetcher mImageFetcher;
	    
	    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
	        mAdapterView = (XListView) v.findViewById(R.id.list);
	        
	        // The adapter starts empty and gets rows only when the load callback returns a
	        // non-null body.
	        mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);//未传数据 
	        
	        mImageFetcher = new ImageFetcher(getActivity(), 240);
	        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
	        
	        mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
	            	// position is used directly as an index into the adapter's own list, so
	            	// getmInfos must be in the same order as the rows on screen.
	            	Hotitem hotitem =	mAdapter.getmInfos().get(position); 
	            	requestGetPicList(hotitem.getModelType(),hotitem.getTid(),position,hotitem.getSname());
	            }
	        });
	        mImageFetcher.setExitTasksEarly(false);

	        mAdapter.setImageFetcher(mImageFetcher);
	        // The adapter is attached before load runs, so notifyDataSetChanged in the callback
	        // refreshes a list that is already bound.
	        mAdapterView.setAdapter(mAdapter);
			  
	        //添加数据
	     	load();
	         
			return v;
		}

		public void load() {
			 
			HttpData.httpGetHotList(getActivity(), new LaneHttp.HttpCallback() {
				@Override
				public void callback(String returnData, boolean isShowPro) {
					// Only a null body is skipped; the isShowPro flag is not consulted.
					if(returnData!=null){
						// The anonymous TypeToken subclass keeps the generic LinkedList<Hotitem>
						// type, so Gson builds Hotitem elements rather than untyped maps.
						Type listType = new TypeToken<LinkedList<Hotitem>>(){}.getType(); 
						Gson gson = new Gson();
						@SuppressWarnings("unchecked")
						LinkedList<Hotitem> users = gson.fromJson(returnData, listType);
						// Every non-null response goes through addItemTop, and the view is
						// refreshed right after.
						mAdapter.addItemTop(users);//向top添加日常数据
						mAdapter.notifyDataSetChanged();
					}
					
				}
			},true);
	 
			   
	 	}

		 
		/**
		 * 点击Item  跳转
		 */
		public void requestGetPicList(String modelType,String tid,int position,String sname) {
					Intent in = new Intent().setClass(getActivity(), TopicListActivity.class);
					Bundle bu = new Bundle();
					// 添加点击发送的modelType  准备使用
					
					SettingUtil.getInstance(getActivity()).putString("menu_modelType", modelType);
					// modelType is stored in two places: in SettingUtil, where the ZQSJ fragments
					// read it in onCreateView, and in the static HttpConstant field for code that
					// reads it directly.
					HttpConstant.menu_modelType = modelType;
					bu.putString("modelType", modelType);
					bu.putInt("position", position);
					bu.putString("tid", tid);
					// The title is fixed; only modelType, position, tid and sname change from one
					// tap to the next.
					bu.putString("titlename", "最受欢迎");
					bu.putString("sname", sname);
					in.putExtras(bu);
					startActivity(in);
					 				 
		  } 

		  
}
