/*
 * Lists all models for one modelType. onCreateView resets the "DBHT" setting to 0, reads the saved
 * modelType and wires a MeTeAdapter list whose taps open ModelListActivity. load stores the given
 * modelType and calls getModelList. getModelList fetches the model list, parses it with Gson into
 * Hotitem objects and places them by the same paixu preference the All fragment uses.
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

/**
 * 模特
 */
public class ZQSJ_MoTeFragment extends BaseFragment {
 
	private MeTeAdapter mAdapter = null;
	
	private ImageFetcher mImageFetcher;
	
    private String modelType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // This runs on every view creation, so DBHT goes back to 0 whenever this fragment's view
	    // is rebuilt.
	    SettingUtil.getInstance(getActivity()).putInt("DBHT", 0);
		// This is the value WechatFragment saved on its last tap. load overwrites it.
		modelType = SettingUtil.getInstance(getActivity()).getString("menu_modelType");
		 		
		v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
        mAdapterView = (XListView) v.findViewById(R.id.list);
  
        mAdapter = new MeTeAdapter(getActivity(), mAdapterView);//未传数据 
        
        mImageFetcher = new ImageFetcher(getActivity(), 240);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        
        mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

				// No tid is sent, unlike the topic lists; ModelListActivity gets only modelType,
				// position, a fixed title and sname.
				Hotitem hotitem = mAdapter.getmInfos().get(position);
            	
            	Intent in = new Intent().setClass(getActivity(),
						ModelListActivity.class);
				Bundle bu = new Bundle();
				bu.putString("modelType", modelType);
				bu.putInt("position", position);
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
	}

	
	/**
	 * No activity-score check applies here, unlike the All fragment's load; the model list is
	 * requested every time.
	 */
	public void load(String modelType) {
  		 this.modelType = modelType;
  		getModelList();//所有模特列表
  		
 	 }
   
	/**
	 * 所有模特
	 */
	public void getModelList() {
		HttpData.httpGetModelList(getActivity(),  modelType, new LaneHttp.HttpCallback() {
			@Override
			public void callback(String returnData, boolean isShowPro) {
				if(returnData!=null){
					// The TypeToken keeps the element type, so Gson returns Hotitem objects in a
					// LinkedList.
					Type listType = new TypeToken<LinkedList<Hotitem>>(){}.getType(); 
					Gson gson = new Gson();
					users = gson.fromJson(returnData, listType);
					setonscllow(mAdapter);
					// The key is the same one the All fragment reads, so a single sort choice
					// controls both lists.
					String paixu = SettingUtil.getInstance(getActivity()).getString(HttpConstant.menu_modelType_paixu + "paixu");
				 
				     // Example: with paixu "suiji" the batch goes through randomList; an unknown
				     // value such as "abc" adds nothing, but notifyDataSetChanged still runs.
				     if (paixu == null||paixu.equals("zuixin")) {
						mAdapter.addItemTop(users);
						} else if (paixu.equals("suiji")) {//随机
						  mAdapter.randomList(users);
						}else if (paixu.equals("zuijiu")) {
							mAdapter.addItemLast(users);
						}
				     
					mAdapter.notifyDataSetChanged();
					}
				
			}
		},false);
	 
	}
	
   

 }
