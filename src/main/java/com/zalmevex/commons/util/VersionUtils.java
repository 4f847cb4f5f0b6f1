package com.zalmevex.commons.util;

import android.content.Context;

public class VersionUtils {

	/** The installed versionCode, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
