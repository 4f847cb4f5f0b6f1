package com.zalmevex.enclose.entity;

/**
 * A car berth shown on the floor map: its name and id from the map data, and the share state the
 * server reports.
 */
public class CarBerthData {
	public String name;
	public int id;
	public int berthStatus;
	public int shareID;
	public int status;

	public CarBerthData(String name, int id) {
		this.name = name;
		this.id = id;
	}
}
