/*
 * Callback that receives a single string result, such as the login page's reply.
 */
package com.zalmevex.cdzy.utils;

public interface RequestCallback {
	/**
	 * 回调函数，处理返回的消息
	 */
	public void onRequestComplete(String result);
}
