/*
 * Receives a GET result on an OkHttp thread and reads the body there. It then posts a result or
 * error runnable, so StringCallback runs on the handler's thread.
 */
package com.zalmevex.commons.util;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GetCallback implements Callback {
	final HttpClient owner;
	final Handler handler;
	final StringCallback callback;

	GetCallback(HttpClient client, Handler handler, StringCallback callback) {
		this.owner = client;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		handler.post(new GetErrorNotifier(this, call, e));
	}

	@Override
	public void onResponse(Call call, Response response)
			throws IOException {
		// The body is read even for non-2xx responses; GetResultNotifier checks the status later.
		String result = response.body().string();
		handler.post(new GetResultNotifier(this, response, call, result));
	}

}
