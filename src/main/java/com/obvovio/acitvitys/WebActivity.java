/*
 * Shows one web page whose address is HttpConstant.newURL plus the path saved under "WEBURL", with
 * the action bar title read from "WEBURLTITLENAME"; both settings must be written before this
 * activity starts. Links tapped inside the page load in the same WebView, and the up arrow clears
 * "LOGIN" and closes the screen.
 */
package com.obvovio.acitvitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.SettingUtil;

public class WebActivity extends BaseActivity {
	private WebView web;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.contacts_fragment);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle(SettingUtil.getInstance(this).getString(
				"WEBURLTITLENAME"));
		web = (WebView) findViewById(R.id.webview);
		url = HttpConstant.newURL
				+ SettingUtil.getInstance(WebActivity.this).getString("WEBURL");
		loadPage();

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

		// True for the up arrow ends handling here; other items go to the superclass.
		return success || super.onOptionsItemSelected(item);
	}

	/**
	 * 在WebView中加载网页
	 */
	private void loadPage() {
		// Loads the remote url built in onCreate. JavaScript is enabled before the first load so it
		// applies to that page.
		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
				view.loadUrl(url);
				// Returning true tells the WebView the load is handled here, since view.loadUrl
				// has already started it.
				return true;
			}
		});
		web.loadUrl(url);

	}

}
