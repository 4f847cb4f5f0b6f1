package com.zalmevex.commons.util;

import java.io.IOException;

import okhttp3.Call;

/**
 * 数据结果回调接口
 * 
 *
 */
public interface StringCallback {
	/**
	 * 网络请求出错后的回调方法
	 * @param call
	 * @param e 抛出的异常
	 */
	void onError(Call call, IOException e);
	/**
	 * 
	 * @param call
	 * @param result 服务器返回的结果
	 */
	void onSuccess(Call call, String result);
}
