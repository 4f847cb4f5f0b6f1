package com.zalmevex.cdzy.utils;

import android.app.Activity;
import android.graphics.RectF;

import com.zalmevex.mapview.MapView;

/**
 * Marker boxes (pixels around the anchor, given in dp) and map helpers.
 */
public class RectUtil {

	/** Default box: 15dp on each side of the anchor. */
	public static RectF getRectF(Activity activity) {
		return pointRectF(activity, 15, 15, 15, 15);
	}

	/** Box reaching left, up, right and down from the anchor by the given dp. */
	public static RectF pointRectF(Activity activity, int left, int top, int right, int bottom) {
		float d = activity.getResources().getDisplayMetrics().density;
		return new RectF(-left * d, -top * d, right * d, bottom * d);
	}

	public static float[] map2World2f(MapView.LMap map, double[] lonlat) {
		float[] world = new float[2];
		map.getMapCalculator().transformMapToWorld2f(lonlat, world);
		return world;
	}

	/** Label text size in pixels. */
	public static float font_size(MapView.LMap map) {
		return 15 * map.getDensity();
	}
}
