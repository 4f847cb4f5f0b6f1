/*
 * Screen that shows a web page in a SimpleWebView, using the optional title and url extras from
 * the launching intent.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.text.TextUtils;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.view.SimpleWebView;
import com.zalmevex.cqjd.R;

public class WebActivity extends BaseActivity {

  private SimpleWebView webView;

  @Override
  public int getLayout() {

    return R.layout.activity_web_view;
  }

  @Override
  public void initData() {

    Intent intent = getIntent();

    String title = intent.getStringExtra("title");
    String url = intent.getStringExtra("url");
    // An empty or missing title or url leaves the default title or page unchanged.
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }
    if (!TextUtils.isEmpty(url)) {
      webView.setUrl(url);
    }
  }

  @Override
  public void initView() {

    webView = (SimpleWebView) findViewById(R.id.simpleWebView);
  }
}
