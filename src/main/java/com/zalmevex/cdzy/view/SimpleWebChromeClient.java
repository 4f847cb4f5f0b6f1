/*
 * Chrome client for SimpleWebView. It mirrors page load progress in the owner's progress bar and
 * turns WebView location requests into a yes/no dialog. It reads the owner's package-visible
 * progressBar directly.
 */
package com.zalmevex.cdzy.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SimpleWebChromeClient extends WebChromeClient {

    final SimpleWebView owner;

    SimpleWebChromeClient(SimpleWebView simpleWebView) {
        this.owner = simpleWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden. Any lower value shows it again, so a new page load that
        // follows a finished one brings the bar back.
        if (newProgress == 100) {
            // 网页加载完毕
            owner.progressBar.setVisibility(View.GONE);
        } else {
            // 网页正在加载
            if (owner.progressBar.getVisibility() == View.GONE) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            owner.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Final copies so the dialog's listeners can capture the origin and callback.
        final String requestOrigin = origin;
        final GeolocationPermissions.Callback permissionCallback = callback;
        new AlertDialog.Builder(owner.getContext())
                .setMessage(requestOrigin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The third argument, false, means the choice is not retained, so the same
                        // origin is asked again on its next request.
                        permissionCallback.invoke(requestOrigin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
