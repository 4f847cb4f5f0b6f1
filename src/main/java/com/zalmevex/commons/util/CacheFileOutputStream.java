/*
 * Writes a file like FileOutputStream but, once closed, passes that file to the owning store's
 * manager via put, so put only sees closed files.
 */
package com.zalmevex.commons.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class CacheFileOutputStream extends FileOutputStream {
	File file;
	final CacheStore owner;

	public CacheFileOutputStream(CacheStore store, File file) throws FileNotFoundException {
		super(file);
		this.owner = store;
		this.file = file;
	}

	@Override
	public void close() throws IOException {
		super.close();
		owner.manager.put(file);
	}
}
