/*
 * Baidu location listener that passes usable fixes on to the helper's callback.
 */
package com.zalmevex.cdzy.utils;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationForwarder implements BDLocationListener {
	final LocationHelper helper;

	LocationForwarder(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes and server errors are dropped. The helper must have a callback set, otherwise
		// the forwarding call throws.
		if (location != null && location.getLocType() != BDLocation.TypeServerError) {
			Log.i("info",location.getLatitude() + "," + location.getLongitude());
			helper.locationListener.onLocation(location);
		}
	}
}
