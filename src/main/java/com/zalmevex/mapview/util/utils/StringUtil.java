package com.zalmevex.mapview.util.utils;

import android.content.Context;

import java.io.File;

public class StringUtil {

	/**
	 * Cache file for an image URL, named by the URL's hash in the external "images" folder.
	 */
	public static String getImageURLLocalFile(Context context, String url) {
		return new File(context.getExternalFilesDir("images"), Integer.toHexString(url.hashCode())).getPath();
	}
}
