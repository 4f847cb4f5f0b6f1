/*
 * Callback that receives each accepted location fix from the Baidu location listener.
 */
package com.zalmevex.cdzy.utils;

import com.baidu.location.BDLocation;

public interface LocationCallback {
	/**
	 * 回调函数，处理返回的消息
	 */
	public void onLocation(BDLocation location);
}
