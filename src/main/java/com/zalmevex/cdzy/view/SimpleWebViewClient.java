/*
 * Web client for SimpleWebView. It keeps every navigation inside the same WebView, records each
 * started page's URL on the owner for reloading, and shows the owner's reload panel when loading
 * fails. The two error callbacks are split by API level so each applies to different Android
 * versions.
 */
package com.zalmevex.cdzy.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleWebViewClient extends WebViewClient {

    final SimpleWebView owner;

    SimpleWebViewClient(SimpleWebView simpleWebView) {
        this.owner = simpleWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Keeps the owner's url in step with redirects and followed links, which is what the
        // reload panel retries.
        owner.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps every link inside this WebView rather
        // than handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On releases before M this older callback handles errors, and any error code shows the
        // reload panel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            owner.reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // From M on, only a failed host lookup shows the reload panel; other error codes leave it
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && error.getErrorCode() == ERROR_HOST_LOOKUP) {
            owner.reloadLayout.setVisibility(View.VISIBLE);
        }
    }
}
