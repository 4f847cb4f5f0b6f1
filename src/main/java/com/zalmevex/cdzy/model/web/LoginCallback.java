/*
 * Handles the login page's result string. "success" is stored in the cache and tells the handler
 * to move on; any other value restarts the login screen.
 */
package com.zalmevex.cdzy.model.web;

import android.content.Intent;
import android.util.Log;

import com.zalmevex.cdzy.utils.RequestCallback;
import com.zalmevex.commons.util.BitmapLoader;
import com.zalmevex.commons.util.CacheStore;
import com.zalmevex.commons.util.ToastUtil;

class LoginCallback implements RequestCallback {
	final WebActivity activity;

	LoginCallback(WebActivity activity) {
		this.activity = activity;
	}
	/**
	 * 回调函数，处理返回的消息
	 */
	@Override
	public void onRequestComplete(String result) {
		Log.i("info", result);
		// Only the exact string "success" counts as a login; any other text, including an empty
		// string, takes the failure path.
		if (result.equals("success")) {
			CacheStore.get(activity.activity).put("loginState", result);
			activity.handler.sendEmptyMessage(1);
		} else {
			// On failure the cookies are removed and a new WebActivity is started, so the login
			// page loads again in a new instance.
			activity.finish();
			ToastUtil.showShort(activity.activity, "登录失败,请使用正确的账号与密码!");
			BitmapLoader.getInstance().removeCookie(activity.activity);
			activity.startActivity(new Intent(activity.activity, WebActivity.class));
		}
	}
}
