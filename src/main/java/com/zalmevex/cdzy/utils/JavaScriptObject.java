/*
 * Bridge object exposed to WebView JavaScript. fun1FromAndroid forwards its string argument to the
 * given callback, and fun2 shows its argument in a short toast.
 */
package com.zalmevex.cdzy.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaScriptObject {
	Context mContxt;
	private RequestCallback callBack;

	public JavaScriptObject(Context c, RequestCallback callBack) {
		mContxt = c;
		this.callBack = callBack;
	}

	/**
	 * 供JavaScript调用的js交启
	 */
	@JavascriptInterface
	public void fun1FromAndroid(String arg) {
		// JavaScript bridge calls arrive on the WebView's bridge thread, not the UI thread.
		callBack.onRequestComplete(arg);
	}

	@JavascriptInterface
	public void fun2(String arg) {
		Toast.makeText(mContxt, "调用fun2:" + arg, Toast.LENGTH_SHORT).show();
	}
}
