/*
 * Runs a ThreadObject's doInBackground on one shared looper thread, then its doInMainThread
 * through mainThreadHandler. startAsync waits until the thread has created its handler, then
 * queues a two-element list of the task and its argument.
 */
package com.zalmevex.mapview.util.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class ThreadUtil {
	/**
	 * Bound to the looper of the thread that runs this static initializer.
	 */
	static Handler mainThreadHandler;
	/**
	 * Volatile so that the polling in waitThreadHandler sees the assignment made on the background
	 * thread.
	 */
	static volatile Handler threadHandler;
	
	static {
		mainThreadHandler = new Handler(new MainThreadCallback());
		// 启动后台线程，在其消息循环中处理 doInBackground
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				threadHandler = new Handler(new BackgroundCallback());
				Looper.loop();
			}
		}).start();
	}
	
	public static void startAsync(ThreadUtil.ThreadObject obj, Object arg){
		waitThreadHandler();
		ArrayList<Object> array = new ArrayList<Object>();
		array.add(obj);
		array.add(arg);
		threadHandler.sendMessage(threadHandler.obtainMessage(0, array));
	}
	
	// 等待后台线程创建好 threadHandler
	private static void waitThreadHandler(){
		while (threadHandler == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
public interface ThreadObject {

	/**
	 * 这个方法会在后台线程中运行
	 */
	public Object doInBackground(Object arg);
	/**
	 * 这个方法会在主线程中运行
	 */
	public void doInMainThread(Object result);
}
}
