/*
 * Shows a loading dialog whenever a page starts loading in WebActivity's WebView, and dismisses it
 * when the page finishes. Every navigation inside the view repeats this pair, not only the first
 * load.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevex.commons.libs.LoadingDialog;

class MessageWebViewClient extends WebViewClient {
    final WebActivity activity;

    MessageWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingDialog.disMissDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoadingDialog.createDialog(activity.getActivtiy(), "加载中");
    }
}
