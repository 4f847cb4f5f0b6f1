/*
 * The constructor registers the files already in dir in listFiles order, which need not be age
 * order. Each put moves a file to the newest end.
 */
package com.zalmevex.commons.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the cache files in write order and deletes the oldest once their size passes the limit.
 */
class CacheManager {
	private final File dir;
	private final long sizeLimit;
	private final Map<File, Long> sizes = new LinkedHashMap<File, Long>();
	private long size;

	CacheManager(File dir, long sizeLimit) {
		this.dir = dir;
		this.sizeLimit = sizeLimit;
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				put(f);
	}

	File newFile(String key) {
		// File names come from key.hashCode(), so two keys with equal hashes share one file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	synchronized void put(File file) {
		Long old = sizes.remove(file);
		if (old != null)
			size -= old;
		sizes.put(file, file.length());
		size += file.length();
		// Stops at one entry, so a single file larger than the limit is kept.
		while (size > sizeLimit && sizes.size() > 1) {
			File oldest = sizes.keySet().iterator().next();
			size -= sizes.remove(oldest);
			oldest.delete();
		}
	}
}
