package com.zalmevex.cdzy.utils;

import com.zalmevex.mapview.MapView;

public class FontUtil {

	/** Label text size in pixels, as RectUtil.font_size. */
	public static float font_size(MapView.LMap map) {
		return RectUtil.font_size(map);
	}
}
