/*
 * Serializable place record passed in Intents: name, id, longitude, latitude, a type code and a
 * start/end flag, filled by setters or the four-argument constructor.
 */
package com.zalmevex.cdzy.model.navigation.model;

import java.io.Serializable;

public class LocationBean implements Serializable{

    private String name;
    private String id;
    private double lon;
    private double lat;
    private int type;//2为搜索结果地址
    private boolean start;

    public LocationBean() {
    }

    /**
     * Takes latitude before longitude; id and type keep their defaults of null and 0.
     */
    public LocationBean(String name, double lat, double lon, boolean isStart) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.start = isStart;
    }


    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is LocationBean. It matches on name and exact lat/lon, ignores id, type and start, and
     * throws if bean or its name is null.
     */
    public boolean equals(LocationBean bean) {
        if (bean.getName().equals(name) &&
                bean.getLat() == lat &&
                bean.getLon() == lon
                ) {
            return true;
        }
        return false;

    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isStart() {
        return start;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }
}
