/*
 * Serializable bean for one keyword search result. It is bound by SearchResultAdapter, turned into
 * a PlaceBean by MapSearchActivity, and returned whole by SearchResultSelectListener.
 */
package com.zalmevex.cdzy.model.search.bean;

import java.io.Serializable;

public class SearchResultBean implements Serializable {
	private String id;
	private String type;
	private String name;
	private String content;
	/**
	 * Held as text in the form "[a,b]". The adapter and the activity strip the brackets and split
	 * at the comma, so a value without a comma fails when parsed.
	 */
	private String coordinate;
	private String parentName;
	/**
	 * Holds a DepartmentInfo. Because the bean is sent as a serializable extra, this object is
	 * serialized with it.
	 */
	private DepartmentInfo organizationBean;

	public String getContent() {
		return content;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public DepartmentInfo getOrganizationBean() {
		return organizationBean;
	}

	public String getParentName() {
		return parentName;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizationBean(DepartmentInfo organizationBean) {
		this.organizationBean = organizationBean;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
