package com.zalmevex.mapview.cobject;

import android.content.Context;
import android.graphics.Path;

/**
 * Base of the Java shells over the native map engine.
 */
public class MapCObject {

	private static boolean registered;

	/**
	 * Loads the engine's native library, once per process.
	 */
	public static synchronized void register(Context context) {
		if (!registered) {
			System.loadLibrary("mapview");
			registered = true;
		}
	}

	// 折线路径：points 为 x,y 交替的屏幕坐标
	static Path createPath(float[] points) {
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		return path;
	}
}
