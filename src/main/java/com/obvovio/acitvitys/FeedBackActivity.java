/*
 * Feedback screen: the submit item in the action bar checks the two fields, posts them through
 * HttpData and shows a toast for the server's error code. One fixed content and mailbox pair
 * instead clears the HTTP disk cache and the SettingUtilClear preferences file, resets the ad
 * flags and calls StringUtils.setHYD, without posting. The home button clears LOGIN before
 * finishing, like the back key in BaseActivity.
 */
package com.obvovio.acitvitys;

import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvovio.R;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.FeedBack;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.DiskLruCache;
import com.obvovio.util.GsonTools;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;

import java.io.File;

public class FeedBackActivity extends BaseActivity {
	private EditText feedback_mailbox;
	private EditText feedback_content;
	/**
	 * Directory name and 10 MB limit used to open the HTTP disk cache that the reset branch
	 * clears.
	 */
	public static final String HTTP_CACHE_DIR = "http";
	public static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	/**
	 * Path parts of the preferences file that the reset branch deletes:
	 * /data/data/<package>/shared_prefs/SettingUtilClear.xml.
	 */
	public static final String DATA_URL = "/data/data/";
	public static final String SHARED_MAIN_XML = "SettingUtilClear.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStackControlUtil.add(this);
		setContentView(R.layout.feedback);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle("用户反馈");
		feedback_mailbox = (EditText) findViewById(R.id.et_feedback_mailbox);
		feedback_content = (EditText) findViewById(R.id.et_feedback_content);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Respond to the action bar's Up/Home button

		switch (item.getItemId()) {
		// Item id 1 is the submit item added in onCreateOptionsMenu; both cases still go on to the
		// superclass call.
		case android.R.id.home:
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);

			finish();
			break;
		case 1:
			requePostFeedBack();
			break;

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "提交").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT
						| MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	public void requePostFeedBack() {
		final String content = feedback_content.getText().toString();

		final String mailbox = feedback_mailbox.getText().toString();
		// Empty content is checked before an empty mailbox, so only the first missing field is
		// reported.
		if (StringUtils.isEmpty(content)) {
			LogUtil.showShortToast(FeedBackActivity.this, "反馈内容不能为空");
			return;
		}
		if (StringUtils.isEmpty(mailbox)) {
			LogUtil.showShortToast(FeedBackActivity.this, "邮箱不能为空");
			return;
		}

		// This exact pair skips the mailbox format check and the request. After deleting the
		// preferences file, it writes isClickAd as false and savetime as empty through
		// SettingUtilClear, which makes initguanggao treat the ad flag as unset.
		if ("1000".equals(content) && "26338493".equals(mailbox)) {

			File cacheDir = DiskLruCache.getDiskCacheDir(FeedBackActivity.this,
					HTTP_CACHE_DIR);
			DiskLruCache diskLruCache = DiskLruCache.openCache(
					FeedBackActivity.this, cacheDir, HTTP_CACHE_SIZE);
			diskLruCache.clearCache();
			File sharedRefs = new File(DATA_URL + getPackageName().toString()
					+ "/shared_prefs", SHARED_MAIN_XML);
			if (sharedRefs.exists())
				sharedRefs.delete();
			SettingUtilClear.getInstance(FeedBackActivity.this).putBoolean(
					"isClickAd", false);
			SettingUtilClear.getInstance(FeedBackActivity.this).putString(
					"savetime", "");
			StringUtils.setHYD(FeedBackActivity.this, 1000, true);
			LogUtil.showShortToast(FeedBackActivity.this,
					"已初始化用户所有数据,并为您增加1000活跃度");

		} else if (!StringUtils.isMailbox(mailbox)) {
			LogUtil.showShortToast(FeedBackActivity.this, "邮箱格式不正确");
			return;
		} else {
			// The server's error field maps 0, 1 and 2 to toasts; any other value, and a null
			// response, show nothing.
			HttpData.httpPostFeedBack(FeedBackActivity.this, content, mailbox,
					new LaneHttp.HttpCallback() {

						@Override
						public void callback(String response, boolean isShowPro) {
							if (response != null) {
								FeedBack feedBack = GsonTools.changeGsonToBean(
										response, FeedBack.class);
								int error = feedBack.getError();

								switch (error) {
								case 0:
									LogUtil.showShortToast(FeedBackActivity.this,
											"发送成功");
									break;
								case 1:
									LogUtil.showShortToast(FeedBackActivity.this,
											"内容太长 ");
									break;
								case 2:
									LogUtil.showShortToast(FeedBackActivity.this,
											"邮箱格式不正确");
									break;
								}

							}
						}
					}, true);
		}

	}

}
