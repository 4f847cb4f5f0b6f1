/*
 * Unpacks a zip stream into a folder, rejecting any entry whose canonical path leaves that folder,
 * making directories as needed and copying file bytes through a 4 KB buffer.
 */
package com.zalmevex.mapview.util.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFilesUtil {

	/**
	 * Extracts every entry of in under dir, making the folders it needs. The stream is left open.
	 */
	public static void unzipToPath(ZipInputStream in, String dir) throws Exception {
		// The trailing separator stops a sibling folder such as dir2 from passing the prefix test
		// against dir.
		String root = new File(dir).getCanonicalPath() + File.separator;
		byte[] buffer = new byte[4096];
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			File file = new File(dir, entry.getName());
			if (!file.getCanonicalPath().startsWith(root)) {
				throw new IOException("entry outside " + dir + ": " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
		}
	}
}
