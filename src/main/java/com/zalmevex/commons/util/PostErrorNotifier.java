/*
 * Runnable posted to the handler so a POST transport failure reaches StringCallback.onError on
 * that handler's thread.
 */
package com.zalmevex.commons.util;

import java.io.IOException;

import okhttp3.Call;

class PostErrorNotifier implements Runnable {
	final PostCallback owner;
	final Call call;
	final IOException error;

	PostErrorNotifier(PostCallback owner, Call call, IOException error) {
		this.owner = owner;
		this.call = call;
		this.error = error;
	}

	@Override
	public void run() {
		owner.callback.onError(call, error);
	}
}
