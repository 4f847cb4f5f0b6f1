/*
 * A process-wide singleton, created eagerly, that holds stateless helpers for the screen size, for
 * decoding an app resource by name, and for clearing WebView cookies.
 */
package com.zalmevex.commons.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

public class BitmapLoader {
	private static final BitmapLoader instance = new BitmapLoader();

	public static BitmapLoader getInstance() {
		return instance;
	}

	/** {width, height} of the screen in pixels. */
	public int[] ScreenWH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the display's usable area, which may leave out the system bars.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Decodes the app resource named name of type defType (e.g. "drawable"). */
	public Bitmap stringToBitMap(String name, String defType, Context context) {
		// getIdentifier yields 0 when the name or type is not found in this package.
		int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public void removeCookie(Context context) {
		// Removes every cookie in the process's WebView cookie store, whatever context is passed.
		CookieManager.getInstance().removeAllCookie();
	}
}
