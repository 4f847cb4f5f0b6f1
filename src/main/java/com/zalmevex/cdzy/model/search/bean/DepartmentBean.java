/*
 * Serializable bean for one department category cell. It holds the displayed name, an id and an
 * icon string.
 */
package com.zalmevex.cdzy.model.search.bean;

import java.io.Serializable;

public class DepartmentBean implements Serializable {
	private String parentDeptname;
	/**
	 * When its cell is tapped, MapSearchActivity sends this value to SearchPresenter.startLocation
	 * with false.
	 */
	private String pid;
	private String searchIcon;

	public String getParentDeptname() {
		return parentDeptname;
	}

	public String getPid() {
		return pid;
	}

	public String getSearchIcon() {
		return searchIcon;
	}

	public void setParentDeptname(String parentDeptname) {
		this.parentDeptname = parentDeptname;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSearchIcon(String searchIcon) {
		this.searchIcon = searchIcon;
	}
}
