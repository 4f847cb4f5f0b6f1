/*
 * Full-screen activity that shows the remote login page in a WebView and acts on the page's
 * result. onCreate sets up the view and exposes a JavaScript bridge named myObj. The bridge's
 * callback reports success or failure, and success goes through the handler to open the main tabs.
 * Pause and resume are passed on to the WebView and to the push and analytics SDKs.
 */
package com.zalmevex.cdzy.model.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zalmevex.cdzy.utils.JavaScriptObject;
import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends Activity {
	private WebView webView;
	private WebSettings settings;
	WebActivity activity;
	/**
	 * The handler is created together with the instance, so messages from LoginCallback are
	 * handled on the thread that built the activity.
	 */
	Handler handler = new FinishHandler(this);

	private void loadLoginPage() {
		Log.i("info", "https://gis.school.example/login/login.jsp");
		webView.loadUrl("https://gis.school.example/login/login.jsp");
		webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.xiagqing_webView1);
		settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setPluginState(PluginState.ON);
		// activity is assigned in onCreate before initWebView runs, so the bridge receives this
		// instance as its context.
		webView.addJavascriptInterface(new JavaScriptObject(activity,
				new LoginCallback(this)), "myObj");
		settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		webView.setWebViewClient(new DialerWebViewClient(this));

	}

	private void initData() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView. initWebView must come before
		// loadLoginPage, because webView is assigned there.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity = this;
			setContentView(R.layout.activity_web);
			initWebView();
			loadLoginPage();
			initData();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		try {
			// The WebView's onPause and onResume are called by reflection. If the lookup throws,
			// the SDK calls below are skipped, but super still runs.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
			JPushInterface.onPause(activity);
			MobclickAgent.onPause(activity);
		} catch (Exception e) {
			e.printStackTrace();
			}
			super.onPause();
	}

	@Override
	protected void onResume() {
			try {
				webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
				JPushInterface.onResume(activity);
				MobclickAgent.onResume(activity);
			} catch (Exception e) {
			e.printStackTrace();
			}
			super.onResume();
	}
}
