/*
 * Decides success on the handler's thread: a 2xx status delivers the already-read body to
 * onSuccess, while any other status becomes an IOException with a fixed message and the body is
 * dropped.
 */
package com.zalmevex.commons.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class PostResultNotifier implements Runnable {
	final PostCallback owner;
	final Response response;
	final Call call;
	final String result;

	PostResultNotifier(PostCallback owner, Response response, Call call, String result) {
		this.owner = owner;
		this.response = response;
		this.call = call;
		this.result = result;
	}

	@Override
	public void run() {
		if (response.isSuccessful()) {
			owner.callback.onSuccess(call, result);
		} else {
			owner.callback.onError(call, new IOException("服务器数据读取错误"));
		}
	}
}
