/*
 * Rebuilds the saveFileDir/update.apk path that DownloadCallback wrote and passes it to onSuccess
 * on the handler's thread.
 */
package com.zalmevex.commons.util;

import java.io.File;

import okhttp3.Call;

class DownloadSuccessNotifier implements Runnable {
	final DownloadCallback owner;
	final Call call;

	DownloadSuccessNotifier(DownloadCallback owner, Call call) {
		this.owner = owner;
		this.call = call;
	}

	@Override
	public void run() {
		owner.callback.onSuccess(call,
				new File(owner.saveFileDir.getPath()+"/update.apk"));
	}
}
