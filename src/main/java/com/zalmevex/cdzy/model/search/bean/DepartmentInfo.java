package com.zalmevex.cdzy.model.search.bean;

import java.io.Serializable;

/**
 * A department or place as the search and detail replies give it, flat: status ("true" when the
 * reply is good) sits beside the data. coordinate is "[lon,lat]"; the first 6 characters of gid
 * are the floor key.
 */
public class DepartmentInfo implements Serializable {
	private String status;
	private String gid;
	private String name;
	private String address;
	private String telephone;
	private String coordinate;
	private String content;

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
