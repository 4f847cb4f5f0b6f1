package com.zalmevex.mapview.util.utils;

/**
 * Callback pair for ThreadUtil.startAsync. Whatever doInBackground returns is what doInMainThread
 * receives.
 */
public interface ThreadUtil$ThreadObject {

	/**
	 * 这个方法会在后台线程中运行
	 */
	public Object doInBackground(Object arg0);
	/**
	 * 这个方法会在主线程中运行
	 */
	public void doInMainThread(Object arg0);
}
