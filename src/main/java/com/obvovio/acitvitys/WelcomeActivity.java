/*
 * Splash screen that chains two server requests before leaving. The site-URL request stores the
 * base, picture and cloud addresses, and the configuration request is made only when a picture
 * address came back. The configuration callback records notice and holiday flags and compares the
 * server version with the installed one. It then moves to the guide or the main screen, after an
 * update dialog when a newer version exists. goHome and goGuide are private and called only from
 * these callbacks, so if either request yields no response, or pic_url is empty, the screen stays
 * up.
 */
package com.obvovio.acitvitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Config;
import com.obvovio.dao.NetUrl;
import com.obvovio.dao.Update;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.CommUtil;
import com.obvovio.util.GsonTools;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;

public class WelcomeActivity extends FragmentActivity {
	ImageView imageView;
	Bitmap bm;
	/**
	 * Read by the config callbacks to choose between the guide and the main screen, so init must
	 * have set it before they run.
	 */
	boolean isFirst = false;
	private SettingUtil settingUtilSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		HttpConstant.UIVERSION = CommUtil.getSystemVersionName(this);
		settingUtilSave = SettingUtil.getInstance(this);
		// Kept in a field so onDestroy can recycle the bitmap when the screen closes.
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_1);
		setContentView(R.layout.activity_welcome);
		imageView = (ImageView) findViewById(R.id.imageview);
		imageView.setImageBitmap(bm);// 将图片加载进来
		requestSiteUrl();
		init();
	}

	private void init() {
		isFirst = SettingUtil.getInstance(WelcomeActivity.this)
				.getBooleanDefaultTrue("isFirst");
	}

	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * 跳转到程序介绍界面
	 */
	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (bm != null) {
			bm.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 获取系统设置
	 */

	public void requeGetConfig() {
		HttpData.httpGetConfig(this, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String response, boolean isShowPro) {
				if (response != null) {
					Config config = GsonTools.changeGsonToBean(response,
							Config.class);
					SettingUtil settingUtil = SettingUtil
							.getInstance(WelcomeActivity.this);
					boolean isHoliday = config.isHoliday();
					int notice = config.getNotice();
					int mNotice = settingUtil.getInt("notice");
					settingUtil.putInt("yuannotice", notice);// 判断公告是否过期准备的
					// Example: stored notice 3 and server notice 5 sets isGongGao true and leaves
					// 3 stored. When the server value is not greater, the flag clears and the
					// server value is saved. The raw server value always goes to "yuannotice".
					if (notice > mNotice) {
						settingUtil.putBoolean("isGongGao", true);
					} else {
						settingUtil.putBoolean("isGongGao", false);
						settingUtil.putInt("notice", notice);
					}
					settingUtil.putBoolean("holiday", isHoliday);
					Update update = config.getUpdate();
					String systemV = update.getVersion();
					LogUtil.V("systemV" + systemV
							+ " 成功  "
							+ CommUtil
									.getSystemVersionName(WelcomeActivity.this));
					// Kept in a static field because the update dialog's confirm button reads it
					// later.
					HttpConstant.SERVERURL = update.getUrl();
					// Versions compare as decimal numbers, e.g. server "2.1" against installed
					// "2.0" shows the update dialog. A version string that is not a number makes
					// parseDouble throw NumberFormatException.
					String versionName = CommUtil
							.getSystemVersionName(WelcomeActivity.this);
					// 版本判断
					if (Double.parseDouble(systemV) > Double
							.parseDouble(versionName)) {
						CommUtil.showUpdateDialog(WelcomeActivity.this, null,
								0, update.getText(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming first moves on to the next screen, then opens
										// the download address with whatever app handles
										// ACTION_VIEW for it.
										if (isFirst) {
											goGuide();
											finish();
										} else {
											goHome();
											finish();
										}
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri
												.parse(HttpConstant.SERVERURL));
										startActivity(i);

									}

								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Declining only dismisses the dialog and continues
										// startup normally.
										if (isFirst) {
											goGuide();
											finish();
										} else {
											goHome();
											finish();
										}
									}

								});
					} else {
						if (isFirst) {
							goGuide();
							finish();
						} else {
							goHome();
							finish();
						}

					}
				}
			}
		}, false);
	}

	public void requestSiteUrl() {
		HttpData.httpGetSiteUrl(this, new LaneHttp.HttpCallback() {

			@Override
			public void callback(String response, boolean isShowPro) {
				if (response != null) {
					NetUrl netUrl = GsonTools.changeGsonToBean(response,
							NetUrl.class);
					String pic_url = netUrl.getPic_url();
					String yun_url = netUrl.getYun_url();
					// Without pic_url nothing is saved and the config request is never made.
					if (!StringUtils.isEmpty(pic_url)) {
						settingUtilSave.putString("getUrl",
								netUrl.getUrl());
						settingUtilSave
								.putString("pic_url", pic_url);
						settingUtilSave
								.putString("yun_url", yun_url);
						HttpConstant.yun_url = yun_url;
						HttpConstant.pic_url = pic_url;
						requeGetConfig();
					}
				}
			}
		}, false);
	}
}
