/*
 * Shows a list of pictures for one topic and opens either a picture detail screen or a web page
 * when a row is tapped. onCreate reads the extras, builds the list through initview, and calls
 * requestGetPicList. That request parses the JSON response into thumbs and hands it to the
 * adapter. In favorite mode it hands over only the thumbs whose getThumb1 value is in a stored
 * string set. A placeholder Thumb holding only the tid is appended after the real rows. onResume
 * rebuilds the favorite subset each time the screen returns.
 */
package com.obvovio.acitvitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.adapter.TopicListAdapter;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Thumb;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

public class YouKuActivity extends BaseActivity {
	AdsMogoLayout adsMogoView;
	private ImageFetcher mImageFetcher;
	private XListView mAdapterView = null;
	private String vnum;
	private String tid;
	private TopicListAdapter mAdapter = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Full list parsed from the server response; it stays null until the request callback runs,
     * and onResume checks for that.
     */
    private LinkedList<Thumb> thumbs;      
    /**
     * Subset of thumbs whose getThumb1 value is in the stored set; it is rebuilt as a new list on
     * each refresh.
     */
    private  LinkedList<Thumb> favoriteThumbs;      
    private Set<String> stringSet ;
    /**
     * Any non-empty value switches the screen to favorite mode, both for filling the list and for
     * what a click passes on.
     */
    private String favorite;
    private String modelType;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStackControlUtil.add(this);
		L.debug=true;
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		 modelType = bundle.getString("modelType");
		 favorite = bundle.getString("Favorite");
		 vnum = bundle.getString("vnum");
		 tid = bundle.getString("tid");
		int position = bundle.getInt("position");
		String titlename = bundle.getString("titlename");
		String sname = bundle.getString("sname");
		setContentView(R.layout.act_pull_to_refresh_sample);
		 initview(titlename, sname);
       
       requestGetPicList(modelType,tid,position);
	}

	private void initview(String titlename, String sname) {
		TextView tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_sname.setVisibility(View.VISIBLE);
		tv_sname.setText(sname);
		final ActionBar actionBar = getSupportActionBar();
		// 该方法设置返回键可用
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle(titlename);
		
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapter = new TopicListAdapter(this, mAdapterView);
		mImageFetcher = new ImageFetcher(this,240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// The adapter reports the position of the appended placeholder row; every
						// other position is a real picture.
						int thumbsLast = mAdapter.getThumbsLast();
						
						if (position != thumbsLast) {
							final Intent in = new Intent().setClass(YouKuActivity.this,
									ImageDetailActivity.class);
							final Bundle bu = new Bundle();
							// The whole LinkedList goes in as the single element of an ArrayList
							// so it can travel through putParcelableArrayList. In favorite mode
							// the filtered list is sent, which is the same list the adapter was
							// filled with.
							final ArrayList list = new ArrayList();
							if(!StringUtils.isEmpty(favorite)){   //收藏
								list.add(favoriteThumbs);
							}else{
								list.add(thumbs);
							}
							
							LogUtil.V("onItemClick   " + position);
							bu.putInt("position", position);
							bu.putString("modelType", modelType);
							bu.putParcelableArrayList("list", list);
							bu.putString("thumbsLast", thumbsLast+"");
							in.putExtras(bu);
							startActivity(in);
						} else if("1".equals(vnum)){
							final Intent in = new Intent().setClass(YouKuActivity.this,
									YouKuWebActivity.class);
							final Bundle bu = new Bundle();
							bu.putString("tid", tid);
							bu.putString("titlename", "动感小站");
							in.putExtras(bu);
							startActivity(in);
						}
					}
				});
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.setImageFetcher(mImageFetcher);
		mAdapterView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//收藏
		if (!StringUtils.isEmpty(favorite)) {
			// onResume also runs right after onCreate, before the response arrives, so it returns
			// here until thumbs exists.
			if(thumbs == null){
				return;
			}
			// Favorites are re-read on every return, so changes made on the detail screen show up
			// here.
			stringSet = SettingUtil.getInstance(this)
					.getStringSet(modelType+"SHOUCANG");
			favoriteThumbs = new LinkedList<Thumb>();
			for (int i = 0; i < thumbs.size(); i++) {
				Thumb thumb = thumbs.get(i);
				if (stringSet.contains(thumb.getThumb1())) {
					favoriteThumbs.add(thumb);
				}
			}
			mAdapter.addItemTop(favoriteThumbs);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			// 返回主界面
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
 public void requestGetPicList(String modelType, String tid, int position) {
	 HttpData.httpGetPicList(this, modelType, tid, new LaneHttp.HttpCallback() {
            public void callback(String response, boolean isShowPro) {
               	if (response != null) {
                     	// The TypeToken keeps the generic type, so Gson builds a LinkedList of
                     	// Thumb rather than untyped maps.
                     	Type listType = new TypeToken<LinkedList<Thumb>>() {}.getType();
                     	Gson gson = new Gson();
                     	thumbs = gson.fromJson(response, listType);
					// Example: if the thumbs have thumb1 values a, b and c and the stored set is
					// {b}, the adapter receives only the thumb for b.
					if (!StringUtils.isEmpty(favorite)) { // 收藏
						stringSet = SettingUtil.getInstance(YouKuActivity.this)
								.getStringSet(modelType + "SHOUCANG");
						favoriteThumbs = new LinkedList<Thumb>();
						for (int i = 0; i < thumbs.size(); i++) {
							Thumb thumb = thumbs.get(i);
							if (stringSet.contains(thumb.getThumb1())) {
								favoriteThumbs.add(thumb);
							}
						}
						mAdapter.addItemTop(favoriteThumbs);
						// The placeholder carries only the tid; its position is what onItemClick
						// compares against getThumbsLast.
						Thumb thumb = new Thumb();
						thumb.setTid(tid);
						mAdapter.addItemLast(thumb);
					} else {
						mAdapter.addItemTop(thumbs);
						Thumb thumb = new Thumb();
						thumb.setTid(tid);
						mAdapter.addItemLast(thumb);
					}
					mAdapter.notifyDataSetChanged();
                    	}else{
                    		 // With no response, only the placeholder row is added, and only when
                    		 // vnum is "1", so the web page stays reachable.
                    		 if(!StringUtils.isEmpty(vnum) && "1".equals(vnum)){
                                 Thumb thumb = new Thumb();
                 				thumb.setTid(tid);
                 				mAdapter.addItemLast(thumb);
                         		mAdapter.notifyDataSetChanged();
                          	}
			}
			}
              }, true);
 }

}
