/*
 * Chrome client set on the login WebView; it receives progress updates and does nothing with them.
 */
package com.zalmevex.cdzy.model.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final WebActivity activity;

	ProgressChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}
}
