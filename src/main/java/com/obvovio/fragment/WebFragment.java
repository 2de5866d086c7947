/*
 * Fills a WebView with the notice page: JavaScript is on, link navigation stays inside the view,
 * and the address is a fixed prefix plus a stored suffix.
 */
package com.obvovio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.util.SettingUtil;

/**
 * The notice page (公告) of the menu: HttpConstant.newURL plus the stored "WEBURL" in a WebView,
 * as WebActivity shows it.
 */
public class WebFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_fragment, container, false);
		WebView web = (WebView) view.findViewById(R.id.webview);
		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		// Loading the URL itself and returning true keeps tapped links in this WebView instead of
		// opening another app.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Plain concatenation; the suffix is SettingUtil's "WEBURL" entry.
		web.loadUrl(HttpConstant.newURL
				+ SettingUtil.getInstance(getActivity()).getString("WEBURL"));
		return view;
	}
}
