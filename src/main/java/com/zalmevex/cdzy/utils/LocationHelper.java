/*
 * Links an activity to the application's shared location service. start registers a forwarding
 * listener and applies the default options, and stop unregisters that listener. Fixes reach the
 * LocationCallback through LocationForwarder. convertBaiduToGPS turns a fix into converted
 * coordinates.
 */
package com.zalmevex.cdzy.utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalmevex.cdzy.application.AppApplication;
import com.zalmevex.cdzy.model.service.AppService;

public class LocationHelper {
	private Activity activity;
	private AppService locationService;
	LocationCallback locationListener;

	
	public static double[] gpsLocation = null;

	private BDLocationListener baiduListener = new LocationForwarder(this);
	
	/**
	 * Passes the fix's latitude and longitude to CoordinateConverter.gcj_To_Gps84 and returns the
	 * result as {latitude, longitude}.
	 */
	public static double[] convertBaiduToGPS(BDLocation location) {
		GeoPoint point = CoordinateConverter.gcj_To_Gps84(location.getLatitude(),
				location.getLongitude());
		return new double[] { point.getWgLat(), point.getWgLon() };
	}

	public LocationHelper(Activity activity) {
		this.activity = activity;
	}

	public LocationHelper(Activity activity, LocationCallback locationListener) {
		this.activity = activity;
		this.locationListener = locationListener;
	}

	public LocationCallback getLocationListener() {
		return locationListener;
	}

	public AppService getLocationService() {
		if(locationService!=null)
			return locationService;
		return null;
	}

	public void setLocationListener(LocationCallback locationListener) {
		this.locationListener = locationListener;
	}

	public void setLocationService(AppService locationService) {
		this.locationService = locationService;
	}

	/**
	 * start must run before stop, because stop uses the service fetched here. The listener is
	 * registered before the options are set.
	 */
	public void start() {
		locationService = ((AppApplication) activity.getApplication()).service;
		locationService.registerListener(baiduListener); // 注册监听
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
	}

	public void stop() {
		locationService.unregisterListener(baiduListener); // 注销监听
		// The service is stopped only when a callback is set; otherwise only this listener is
		// removed.
		if (locationListener != null)
			locationService.stop();
	}
}
