/*
 * Static helper whose inputs are in degrees and are converted with Math.toRadians.
 */
package com.zalmevex.mapview;

public class MapUtils {

	/**
	 * WGS-84 equatorial radius; its unit sets the unit of the result.
	 */
	private static final double EARTH_RADIUS = 6378.137;// km

	/**
	 * Great-circle distance in kilometres (haversine).
	 */
	public static double GetDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Example: one degree of longitude along the equator gives about 111.32 km.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
