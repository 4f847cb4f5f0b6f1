/*
 * Serializable bean pairing a name with a path string, with plain getters and setters.
 */
package com.zalmevex.cdzy.model.search.bean;

import java.io.Serializable;

public class NamedPath implements Serializable{
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
