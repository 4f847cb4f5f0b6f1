/*
 * Carries the byte counts captured when posted, so each run reports that moment's progress even
 * though the download has moved on.
 */
package com.zalmevex.commons.util;

class DownloadProgressNotifier implements Runnable {
	final DownloadCallback owner;
	final long current;
	final long total;

	DownloadProgressNotifier(DownloadCallback owner, long current, long total) {
		this.owner = owner;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {
		owner.callback.onProgress(current, total);
	}
}
