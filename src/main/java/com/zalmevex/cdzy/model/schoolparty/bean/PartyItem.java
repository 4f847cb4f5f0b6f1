/*
 * Serializable value object for one scheduled party event, parsed from the server response and
 * passed back to the caller as an Intent extra under SchoolPartyDetailsBean. Every field is kept
 * as a string, including the coordinates in lon and lat, so any reader that needs numbers must
 * parse them itself.
 */
package com.zalmevex.cdzy.model.schoolparty.bean;

import java.io.Serializable;

public class PartyItem implements Serializable{
    private String date;
    private String time;
    private String title;
    private String address;
    private String url;
    private String lon;
    private String lat;
    private String color;

    public String getAddress() {
        return address;
    }
    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }



    public void setAddress(String address) {
        this.address = address;
    }
    public void setColor(String color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
