/*
 * Shows a waterfall list of picture thumbnails for one category, fetched from the server using the
 * "modelType" and "tid" extras, and opens a detail screen for a tapped item. When the "Favorite"
 * extra is non-empty, only thumbnails whose thumb1 value is in the locally saved set for that
 * category are shown, and a "vnum" of "1" appends an extra tile that opens a web page instead. For
 * every category except "beautyleg", opening an item is gated on the "isClickAd" setting: without
 * it, the user must first accept a 20-point activity deduction. Clicking a banner ad sets that
 * same flag, adds 5 points and hides the banner.
 */
package com.obvovio.acitvitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;
import com.adsmogo.util.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.adapter.TopicListAdapter;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Thumb;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.CommUtil;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;

public class TopicListActivity extends BaseActivity implements AdsMogoListener {
	AdsMogoLayout adsMogoView;
	
	private ImageFetcher mImageFetcher;
	private String mogoID = "YOUR_ADSMOGO_APP_ID";

	// ---------图片瀑布相关-----------------------------
	private String modelType;
	private String tid;
	/**
	 * Non-empty when the list should be limited to saved favorites; it also decides which list
	 * intentDetil hands to the detail screen.
	 */
	private String favorite;
	/**
	 * Only "1" appends the trailing web tile, but any non-null value makes a tap on the adapter's
	 * last position skip the detail screen.
	 */
	private String vnum;

	private XListView mAdapterView = null;
	private TopicListAdapter mAdapter = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Set<String> stringSet;
	/**
	 * Filtered list built only in favorites mode; it stays null otherwise.
	 */
	private LinkedList<Thumb> favoriteThumbs;
	/**
	 * Full list parsed from the server response; replaced on each successful request.
	 */
	private LinkedList<Thumb> thumbs;
	private AdsMogoLayout adsMogoView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStackControlUtil.add(this);
		L.debug = true;
		super.onCreate(savedInstanceState);

		// 接收页面传递过来参数 包括modeltype ，还有 tid
		Intent myIntent = getIntent();
		Bundle extras = myIntent.getExtras();
		// getExtras returns null when the launching intent carries no extras, and these reads
		// would then throw, so callers must supply the bundle.
		modelType = extras.getString("modelType");
		favorite = extras.getString("Favorite");
		tid = extras.getString("tid");
		int position = extras.getInt("position");
		String titlename = extras.getString("titlename");
		String sname = extras.getString("sname");
		vnum = extras.getString("vnum");
		L.debug = true;
		setContentView(R.layout.act_pull_to_refresh_sample);
		initview(titlename, sname);
		requestGetPicList(modelType, tid, position);
		

	}

	/**
	 * 初始化视图 操作
	 */
	private void initview(String titlename, String sname) {
		TextView tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_sname.setVisibility(View.VISIBLE);
		tv_sname.setText(sname);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle(titlename);
		// ---初始化图片----

		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapter = new TopicListAdapter(this, mAdapterView);
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					final int position, long id) {

				Boolean clickedAd = SettingUtilClear.getInstance(
						TopicListActivity.this).getBoolean("isClickAd");

				// Without a category the click is ignored, since the gate below compares against
				// it.
				if (modelType == null)
					return;
				// Unless the ad flag is set or the category is "beautyleg", the user must confirm
				// a dialog. Confirming deducts 20 points through onChacked(false), which also sets
				// the flag, so later taps open directly.
				if (!clickedAd && !modelType.equals("beautyleg")) {
					CommUtil.showDialog(
							TopicListActivity.this,
							"本栏目仅提供给通过点击本应用中的广告支持我们的朋友。用20活跃度体验下？",
							"确定", "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onChacked(false);
									intentDetil(position);
									dialog.cancel();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

				} else {
					intentDetil(position);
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

		// The banner layout is built on the first resume while no ad has been clicked, and shown
		// again on later resumes. Once the flag is set, the banner is hidden.
		if (SettingUtilClear.getInstance(this).getBoolean("isClickAd")) {
			if (adsMogoView2 != null)
				adsMogoView2.setVisibility(View.GONE);
		} else {
			if (adsMogoView2 == null) {
				adsMogoView2 = new AdsMogoLayout(this, mogoID, AdsMogoLayoutPosition.CENTER_BOTTOM, 0, true);
				adsMogoView2.setAdsMogoListener(this);
			}
			adsMogoView2.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;

		final int menu_id = item.getItemId();

		switch (menu_id) {

		case android.R.id.home:

			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			finish();
			success = true;
			break;
		}

		// Returning true for the up arrow marks the event handled, so the superclass only sees
		// other items.
		return success || super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the thumbnail list and pushes it into the adapter in the callback; a null response
	 * leaves the list unchanged.
	 */
	public void requestGetPicList(final String modelType, final String tid, int position) {
		HttpData.httpGetPicList(this, modelType, tid,
				new LaneHttp.HttpCallback() {

					@Override
					public void callback(String response, boolean isShowPro) {
						if (response != null) {
							// 解析json 回来的数据
							Type listType = new TypeToken<LinkedList<Thumb>>() {
							}.getType();
							Gson gson = new Gson();
							// The TypeToken keeps the generic element type, so Gson builds a
							// LinkedList of Thumb from the JSON array rather than untyped maps.
							thumbs = gson.fromJson(response, listType);
							if (!StringUtils.isEmpty(favorite)) {
								// Favorites are stored per category under modelType plus
								// "SHOUCANG", and each thumbnail whose thumb1 is in that set is
								// kept in server order. Example: a set {a, c} against thumbs with
								// thumb1 a, b, c yields two items.
								stringSet = SettingUtilClear.getInstance(
										TopicListActivity.this).getStringSet(
										modelType + "SHOUCANG");
								favoriteThumbs = new LinkedList<Thumb>();
								for (int i = 0; i < thumbs.size(); i++) {
									Thumb thumb = thumbs.get(i);
									if (stringSet.contains(thumb.getThumb1())) {
										favoriteThumbs.add(thumb);
									}
								}
								mAdapter.addItemTop(favoriteThumbs);
								if (!StringUtils.isEmpty(vnum)
										&& "1".equals(vnum)) {
									// This tile carries only the tid; intentDetil treats a tap on
									// the adapter's last position as this tile when vnum is "1".
									Thumb thumb = new Thumb();
									thumb.setTid(tid);
									mAdapter.addItemLast(thumb);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// Outside favorites mode the whole parsed list is shown.
								mAdapter.addItemTop(thumbs);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickAd(String adName) {
		Log.d("AdsMOGO SDK", "-=onClickAd=-" + adName);

	}

	@Override
	public boolean onCloseAd() {
		Log.d("AdsMOGO SDK", "-=onCloseAd=-");
		return true;
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");
	}

	@Override
	public void onFailedReceiveAd() {
		Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");
	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public void onRealClickAd() {
		// A real ad click adds 5 points, sets the ad flag and hides the banner, all through
		// onChacked(true).
		onChacked(true);

		Log.d("AdsMOGO SDK", "-=onRealClickAd=-");

	}

	@Override
	public void onReceiveAd(ViewGroup adView, String adName) {
		Log.d("AdsMOGO SDK", "-=onReceiveAd=-" + adName);

	}

	@Override
	public void onRequestAd(String adName) {

		Log.d("AdsMOGO SDK", "-=onRequestAd=-" + adName);
	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {

		AdsMogoCustomEventPlatformEnum.AdsMogoCustomEventPlatform_1
				.equals(platform);
		return null;
	}

	/**
	 * Opens the screen for a tapped position. Example: with vnum "1", a tap on the position
	 * returned by getThumbsLast opens YouKuWebActivity with the tid; any other tap goes to
	 * ImageDetailActivity with the position and category.
	 */
	public void intentDetil(int position) {
		int thumbsLast = mAdapter.getThumbsLast();
		// With a non-null vnum other than "1", a tap on the last position opens nothing.
		if (vnum != null && position == thumbsLast) {
			if ("1".equals(vnum)) {
				Intent in = new Intent().setClass(this, YouKuWebActivity.class);

				Bundle bu = new Bundle();
				bu.putString("tid", tid);
				bu.putString("titlename", "动感小站");
				in.putExtras(bu);
				startActivity(in);

			}
		} else {
			Intent in = new Intent().setClass(this, ImageDetailActivity.class);
			Bundle bu = new Bundle();
			// The chosen thumbnail list is wrapped as the single element of this outer list, so
			// the receiver finds the whole list at index 0 rather than one entry per thumbnail.
			ArrayList list = new ArrayList();
			if (!StringUtils.isEmpty(favorite)) {
				list.add(favoriteThumbs);
			} else {
				list.add(thumbs);
			}
			bu.putInt("position", position);
			bu.putString("modelType", modelType);
			bu.putParcelableArrayList("list", list);
			in.putExtras(bu);
			startActivity(in);
		}
	}

	/**
	 * Records ad-related activity points: true adds 5 and false deducts 20, and the boolean is
	 * also passed on to setHYD. Either way it sets "isClickAd", stores the current time under
	 * "savetime" and hides the banner, so onResume keeps the banner hidden afterwards.
	 */
	public void onChacked(boolean falg) {
		if (falg) {
			StringUtils.setHYD(this, 5, falg);
			LogUtil.showShortToast(this, "活跃度+5");
		} else {
			StringUtils.setHYD(this, 20, falg);
			LogUtil.showShortToast(this, "活跃度-20");
		}
		SettingUtilClear.getInstance(this).putBoolean("isClickAd", true);
		SettingUtilClear.getInstance(this).putString("savetime",
				CommUtil.getSystemTime());

		if (adsMogoView2 != null)
			adsMogoView2.setVisibility(View.GONE);
	}
}
