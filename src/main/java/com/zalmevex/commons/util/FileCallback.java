package com.zalmevex.commons.util;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * 文件下载的回调
 * 
 *
 */
public interface FileCallback {
	/**
	 * 出错后的回调
	 * @param call
	 * @param e 抛出的异常
	 */
	void onError(Call call, IOException e);
	/**下载成功后的回调
	 * @param call
	 * @param f 下载到的文件
	 */
	void onSuccess(Call call, File f);
	
	/**下载过程中的监听回调，实现此接口更新进度条等操作
	 * @param bytesRead 已下载的文件大小
	 * @param contentLength 文件总大小
	 */
	void onProgress(long bytesRead, long contentLength);
}
