/*
 * Builds server request URLs by appending endpoint paths and query parameters to rootURL, and ends
 * every query with the pair from getSkeyParam.
 */
package com.zalmevex.mapview.util.utils;

import android.util.Log;

public class URLUtil {
	
	/**
	 * Public and mutable, and each builder reads it at call time, so a change affects all URLs
	 * built afterwards.
	 */
	public static String rootURL = "http://map.example/";
	
	/**
	 * Arguments are concatenated exactly as given, with no URL encoding.
	 */
	public static String getBerthStateURL(String carparkId, String floorId){
		return rootURL + "berthShare_enableBerth?carparkid=" + carparkId + "&floorid=" + floorId+"&" + getSkeyParam();
	}
	
	public static String getCarParkListURL(){
		return rootURL + "carpark_getAll?" + getSkeyParam();
	}
	public static String getCarParkListURLZip() {
		return rootURL + "parkdata?" + getSkeyParam();
	}
	public static String getCarParkListVersionURL(){
		return rootURL + "carpark_getVersion?" +getSkeyParam();
	}
	
	/**
	 * 
	 * @param start 起点经纬度，中间用","隔开
	 * @param end 经纬度的中间用","隔开
	 */
	public static String getGuidRoadURL(String start,String end){
		return rootURL + "map_searchRoad?start="+start+"&end="+end+"&roadType=1&" + getSkeyParam();
	}
	
	public static String getNavigationRoadURL(String zoneid){
		// The logged form leaves out the getSkeyParam pair, but the returned URL includes it.
		Log.i("info", rootURL + "appMap_getMapNavigation?zoneid=" + zoneid);
		return rootURL + "appMap_getMapNavigation?zoneid=" + zoneid +"&" + getSkeyParam();
	}
	
	public static String getNavigationRoadVersionURL(String zoneid) {
		Log.i("info", rootURL + "appMap_getNavigationVersion?zoneid=" + zoneid);
		return rootURL + "appMap_getNavigationVersion?zoneid=" + zoneid + "&" + getSkeyParam();
	
	}
	public static String getSkeyParam(){
		return "data=YOUR_DATA_ID&skey=YOUR_SKEY";
	}
}
