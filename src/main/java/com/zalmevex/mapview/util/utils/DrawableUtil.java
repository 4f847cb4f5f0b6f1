/*
 * Builds a two-state button background from a pair of bitmaps.
 */
package com.zalmevex.mapview.util.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * Shows pressed while pressed, otherwise normal.
	 */
	public static Drawable createDrawable(Bitmap normal, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(Resources.getSystem(), pressed));
		// The empty state set matches any state, and StateListDrawable uses the first matching
		// entry, so this entry must come after the pressed one.
		drawable.addState(new int[0], new BitmapDrawable(Resources.getSystem(), normal));
		return drawable;
	}
}
