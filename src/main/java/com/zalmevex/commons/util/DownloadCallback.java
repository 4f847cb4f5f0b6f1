/*
 * Receives the OkHttp result for HttpClient.downloadFile on a background thread and streams the
 * body into update.apk under saveFileDir. It posts progress, error or success runnables to the
 * handler, so FileCallback runs on that handler's thread.
 */
package com.zalmevex.commons.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {

	final HttpClient owner;
	final Handler handler;
	final FileCallback callback;
	final File saveFileDir;

	DownloadCallback(HttpClient client, Handler handler,
			FileCallback callback, File saveFileDir) {
		this.owner = client;
		this.handler = handler;
		this.callback = callback;
		this.saveFileDir = saveFileDir;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		handler.post(new DownloadErrorNotifier(this, call, e));
	}

	@Override
	public void onResponse(final Call call, final Response response)
			throws IOException {
		// Non-2xx responses are closed and reported as "HTTP <code>" without touching the file.
		if (!response.isSuccessful()) {
			response.close();
			handler.post(new DownloadErrorNotifier(this, call, new IOException("HTTP " + response.code())));
			return;
		}
		InputStream is = response.body().byteStream();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(
					saveFileDir.getPath()+"/update.apk"));

			// OkHttp gives -1 here when the length is unknown; it is passed to onProgress
			// unchanged.
			long total = response.body().contentLength();
			long current = 0;

			int read = 0;
			byte[] buffer = new byte[1024];

			do {
				read = is.read(buffer);
				if (read != -1) {
					fos.write(buffer, 0, read);
					current += read;
					// Posts one progress message per chunk of up to 1024 bytes.
					handler.post(new DownloadProgressNotifier(this, current, total));
				}

			} while (read != -1);
			is.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			handler.post(new DownloadErrorNotifier(this, call, e));
			// Returning skips the success post; the finally block still closes the response and
			// the stream.
			return;
		} finally {
			response.close();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		handler.post(new DownloadSuccessNotifier(this, call));
	}

}
