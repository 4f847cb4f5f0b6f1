/*
 * Serializable record of one point within a category, as read from the category JSON. It holds an
 * id, name, manager, telephone, website, business hours, address, coordinate, icon and content,
 * each as a String with a plain getter and setter. The class does no validation or conversion, so
 * each value is exactly what the parser or caller set, and is null when absent.
 */
package com.zalmevex.cdzy.model.entity;

import java.io.Serializable;

/**
 * Serializable, so a point can be passed whole inside an Intent extra or a Bundle along with its
 * enclosing CategoryInfo list.
 */
public class PointInfo implements Serializable{
    private String pointid;
    private String name;
    private String manager;
    private String telephone;
    private String website;
    private String businessHours;
    private String address;
    /**
     * Held as one String. It is not split or turned into numbers here, so any parsing into a map
     * position happens in the code that reads it.
     */
    private String coordinate;
    private String icon;
    /**
     * Free text with no length or format check applied here.
     */
    private String content;

    public String getAddress() {
        return address;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getContent() {
        return content;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getIcon() {
        return icon;
    }


    public String getManager() {
        return manager;
    }

    public String getName() {
        return name;
    }

    public String getPointid() {
        return pointid;
    }
    public String getTelephone() {
        return telephone;
    }
    public String getWebsite() {
        return website;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }



}
