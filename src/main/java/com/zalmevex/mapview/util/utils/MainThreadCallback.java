/*
 * Final step of ThreadUtil's round trip: unpacks the list that BackgroundCallback forwarded and
 * hands slot 1, which now holds the background result, to doInMainThread.
 */
package com.zalmevex.mapview.util.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class MainThreadCallback implements Handler.Callback{

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		ArrayList<Object> array = (ArrayList<Object>)msg.obj;
		((ThreadUtil.ThreadObject)array.get(0)).doInMainThread(array.get(1));
		return true;
	}

}
