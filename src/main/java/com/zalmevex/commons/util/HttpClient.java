/*
 * Singleton over one shared OkHttpClient with a disk cache. get, post and downloadFile each build
 * a request carrying a 30-day max-age cache control and enqueue it, so network work runs on
 * OkHttp's threads. Each wraps the caller's callback in GetCallback, PostCallback or
 * DownloadCallback, which post results to the supplied Handler. The client and cache control are
 * built in getInstance, so requests go through the instance it returns.
 */
package com.zalmevex.commons.util;

import android.os.Handler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 基于OkHttp的网络请求工具类，含网络请求缓存功能，默认缓存时间<strong>30天</strong>
 * 
 *
 */
public class HttpClient {
	private static OkHttpClient client;
	private static HttpClient instance;
	private static CacheControl cacheControl;
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 获取HttpClient实例对象
	 * 
	 * @return
	 */
	public static synchronized HttpClient getInstance() {
		// client and instance are each built once; synchronized stops two concurrent first calls
		// from building two.
		if (client == null) {
			File cacheDir = new File("/data/data/com.zalmevex.cdzy/cache/okhttp");
			// 1024 * 1024 * 50 = 52,428,800 bytes of cache at most.
			Cache cache = new Cache(cacheDir, 1024 * 1024 * 50);
			client = new OkHttpClient.Builder().cache(cache).build();
		}
		if (instance == null) {
			instance = new HttpClient();
			// A request-side max-age lets a stored response up to 30 days old answer the request
			// instead of the network.
			cacheControl = new CacheControl.Builder().maxAge(30,
					TimeUnit.DAYS).build();
		}
		return instance;
	}

	/**
	 * 获取get请求结果
	 * 
	 * @param handler
	 *            主线程消息处理器，用于网络返回数据后，更新UI
	 * @param url
	 *            请求的URL
	 * @param callback
	 *            接口回调
	 */
	public void get(Handler handler, String url,final StringCallback callback) {
		Request request = new Request.Builder().url(url).get()
				.cacheControl(cacheControl).build();
		Call call = client.newCall(request);
		// enqueue returns at once; GetCallback runs later on an OkHttp thread.
		call.enqueue(new GetCallback(this, handler, callback));
	}

	/**
	 * 上传文件或其他类型的表单
	 * 
	 * @param handler
	 * @param url
	 * @param requestBody
	 *            服务器要求的规定格式的数据
	 * @param callback
	 */
	public void post(Handler handler, String url, RequestBody requestBody,
			StringCallback callback) {

		Request request = new Request.Builder().url(url).post(requestBody)
				.cacheControl(cacheControl).build();
		Call call = client.newCall(request);
		call.enqueue(new PostCallback(this, handler, callback));
	}

	/**
	 * 
	 * @param handler
	 * @param url
	 * @param saveFileDir
	 *            保存的地址
	 * @param callback
	 */
	public void downloadFile(Handler handler, String url, final File saveFileDir, final FileCallback callback) {
		Request request = new Request.Builder().url(url).get()
				.cacheControl(cacheControl).build();
		Call call = client.newCall(request);
		call.enqueue(new DownloadCallback(this, handler, callback, saveFileDir));
	}
}
