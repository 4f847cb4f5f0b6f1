/*
 * WebView client that sends WAP dial links to the phone dialer and loads every other URL in the
 * same view.
 */
package com.zalmevex.cdzy.model.web;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialerWebViewClient extends WebViewClient {
	final WebActivity activity;

	DialerWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("info", "-shouldOverrideUrlLoading-");
		super.shouldOverrideUrlLoading(view, url);
		if (url.contains("wtai://wp/mc;")) {
			String phone = url.replaceAll("wtai://wp/mc;", "");
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			activity.startActivity(intent);
			return true;
		} else {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
