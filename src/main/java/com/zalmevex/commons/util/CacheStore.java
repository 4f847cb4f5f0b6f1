package com.zalmevex.commons.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File cache under the app's cache dir: one file per key.
 */
public class CacheStore {
	private static CacheStore instance;
	/** The manager that accounts for the written files. */
	final CacheManager manager;

	private CacheStore(File dir) {
		dir.mkdirs();
		manager = new CacheManager(dir, 50 * 1024 * 1024);
	}

	public static synchronized CacheStore get(Context context) {
		if (instance == null)
			instance = new CacheStore(new File(context.getCacheDir(), "CacheStore"));
		return instance;
	}

	public void put(String name, String value) {
		CacheFileOutputStream out = null;
		try {
			out = new CacheFileOutputStream(this, manager.newFile(name));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
