/*
 * Serializable bean pairing an organization's name with its organizationid string, with plain
 * getters and setters.
 */
package com.zalmevex.cdzy.model.search.bean;

import java.io.Serializable;

public class OrganizationInfo implements Serializable{
	private String name;
	private String organizationid;

	public String getName() {
		return name;
	}

	public String getOrganizationid() {
		return organizationid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}
}
