/*
 * Shows a web page built from a fixed base URL plus the tid in a WebView with JavaScript and DOM
 * storage on. Full-screen video from the page is moved into the video_fullView container and the
 * screen switches to landscape. While xCustomView is set, the back key first leaves full screen.
 * Otherwise, as with the home button, back blanks the page and finishes. The lifecycle methods
 * pause, resume and finally destroy the WebView.
 */
package com.obvovio.acitvitys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;

public class YouKuWebActivity extends BaseActivity {

	private String tid;
	private WebView webView;
	/**
	 * Kept in a field so hideCustomView can call this client's onHideCustomView directly.
	 */
	private myWebChromeClient xwebchromeclient;
	/**
	 * Non-null while a view sits in video_fullView; inCustomView and onHideCustomView both rely on
	 * this.
	 */
	private View xCustomView;
	/**
	 * Supplied by onShowCustomView and told when the full-screen view is taken down.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout video_fullView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		Bundle bundle = getIntent().getExtras();
		tid = bundle.getString("tid");
		String titlename = bundle.getString("titlename");
		setContentView(R.layout.acitivity_youku_web);
		
		final ActionBar actionBar = getSupportActionBar();
		// 该方法设置返回键可用
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle(titlename);
		
		TextView tv_tid = (TextView) findViewById(R.id.tv_tid);
		tv_tid.setText("密码："+tid);
		 webView = (WebView) findViewById(R.id.webView);
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLoadWithOverviewMode(true);
		/******** 重要 设置支持JavaScript脚本 ******/
		ws.setJavaScriptEnabled(true);
		// 支持多窗口
		ws.setDomStorageEnabled(true);
		ws.setSupportMultipleWindows(true);

		xwebchromeclient = new myWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new myWebViewClient());

		loadPage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			// 返回主界面
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			webView.loadUrl("about:blank");
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void loadPage() {
		// The tid is appended as is to the constant URL parts.
		String url =  HttpConstant.newURL + HttpConstant.YOUKU_URL + tid;
		LogUtil.V(url);
		webView.loadUrl(url);
	}

	public class myWebViewClient extends WebViewClient {
		// 在网页跳转的时候回调
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView instead of being handed to another
			// app.
			view.loadUrl(url);
			return false;
		}
	}

	public class myWebChromeClient extends WebChromeClient {

		private View xprogressvideo;

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// The page's own WebView stays in its place: a view with a parent can't be added.
			if (view.getParent() == null) {
				// A parentless view is placed in the full-screen container at a fixed 300 by 500
				// pixels and recorded as the custom view. After that the default confirm handling
				// runs.
				video_fullView.addView(view);
				xCustomView = view;
				xCustomView.setLayoutParams(new ViewGroup.LayoutParams(300, 500));
				video_fullView.setVisibility(View.VISIBLE);
			}
			return super.onJsConfirm(view, url, message, result);
		}

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtil.E("onShowCustomView");
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The WebView is made invisible but keeps its layout, so it comes back in place when
			// full screen ends.
			webView.setVisibility(View.INVISIBLE);
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			LogUtil.E("onHideCustomView");
			// Returns early when nothing is shown, so a back press with no full-screen view
			// changes nothing here.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			// Hide the custom view.
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			video_fullView.removeView(xCustomView);
			// Cleared before the callback so inCustomView already reports false afterwards.
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			// 显示浏览器界面
			webView.setVisibility(View.VISIBLE);
		}

	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		// Portrait is requested here as well, even when onHideCustomView returned early.
		YouKuWebActivity.this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		// resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
		webView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: drop any full-screen view, blank and stop the page, and detach both
		// clients before destroy. After this the field is null.
		video_fullView.removeAllViews();
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled only when it closes full screen; finishing and all other
		// keys return false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				handled = true;
			} else {
				SettingUtil.getInstance(this).putBoolean("LOGIN", false);
				 webView.loadUrl("about:blank");
				finish();
			}
		}
		return handled;
	}

}
