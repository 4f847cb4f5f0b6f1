/*
 * Mutable latitude and longitude pair, used to return converted coordinates.
 */
package com.zalmevex.cdzy.utils;

public class GeoPoint {

	private double wgLat;//纬度
	private double wgLon;//经度

	public GeoPoint (double latitude, double longitude )
	{
		setWgLat(latitude);
		setWgLon(longitude);
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
	public void setWgLat(double wgLat) {
		this.wgLat = wgLat;
	}

	public void setWgLon(double wgLon) {
		this.wgLon = wgLon;
	}

	@Override
	public String toString() {
		// Latitude comes first, for example "29.5,106.5".
		return wgLat + "," + wgLon;
	}
}
