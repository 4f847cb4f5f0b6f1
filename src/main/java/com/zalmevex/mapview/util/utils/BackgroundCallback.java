/*
 * Runs on the background looper: takes the two-element list, replaces the argument in slot 1 with
 * the result of doInBackground, and posts the same list to ThreadUtil's main-thread handler.
 */
package com.zalmevex.mapview.util.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class BackgroundCallback  implements Handler.Callback{

	@Override
	public boolean handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<Object> msgArray = (ArrayList<Object>)msg.obj;
		ThreadUtil.ThreadObject threadObject = (ThreadUtil.ThreadObject)msgArray.get(0);
		msgArray.set(1, threadObject.doInBackground(msgArray.get(1)));
		
		ThreadUtil.mainThreadHandler.sendMessage(ThreadUtil.mainThreadHandler.obtainMessage(0, msgArray));
		return true;
	}
}
