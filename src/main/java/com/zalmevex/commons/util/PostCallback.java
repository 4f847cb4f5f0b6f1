/*
 * Same flow as GetCallback, for POST: the body is read on the OkHttp thread, then a
 * PostResultNotifier or PostErrorNotifier is posted so StringCallback runs on the handler's
 * thread.
 */
package com.zalmevex.commons.util;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PostCallback implements Callback {
	final HttpClient owner;
	final Handler handler;
	final StringCallback callback;

	PostCallback(HttpClient client, Handler handler, StringCallback callback) {
		this.owner = client;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		handler.post(new PostErrorNotifier(this, call, e));
	}

	@Override
	public void onResponse(final Call call, final Response response)
			throws IOException {
		// Read regardless of status; PostResultNotifier decides success.
		final String result = response.body().string();
		handler.post(new PostResultNotifier(this, response, call, result));
	}
}
