/*
 * Displays the page given in the "URL" extra. initData loads it into the webView that initView
 * found and attached MessageWebViewClient to, so initView must run first for the loading dialog to
 * appear.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.webkit.WebView;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cqjd.R;

public class WebActivity extends BaseActivity {
    private WebView webView;
    @Override
    public int getLayout() {
        return R.layout.activity_message_web;
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("URL");
        webView.loadUrl(url);
    }

    @Override
    public void initView() {
        setTitle("消息通知");
        webView=  (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MessageWebViewClient(this));
    }
}
