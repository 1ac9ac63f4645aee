/*
 * Makes a WebView the whole screen, titled by the "title" extra, and loads the "url" extra. The
 * plain WebViewClient keeps links that are followed inside this view instead of handing them to a
 * browser.
 */
package com.alibaba.sdk.android.msf.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page: extras "title" and "url".
 */
public class MWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
