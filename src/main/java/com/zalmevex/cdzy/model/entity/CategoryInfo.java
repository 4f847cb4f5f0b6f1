/*
 * Serializable category record filled from JSON: a name, an id, an icon and a list of PointInfo
 * held as geometry. It also holds two colour resource ids for display.
 */
package com.zalmevex.cdzy.model.entity;

import com.zalmevex.cqjd.R;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {
    private String name;
    private String categoryId;
    /**
     * The defaults are colour resource ids, not colour values. They stay at these defaults unless
     * a setter or the parsed JSON replaces them.
     */
    private int backgroundColor=R.color.touming;
    private int textColor=R.color.grey7;
    private String icon;
    /**
     * Stays null when the JSON has no geometry, so callers must check it before iterating.
     */
    private List<PointInfo> geometry;
    public int getBackgroudColor() {
        return backgroundColor;
    }

    public String getCategoryid() {
        return categoryId;
    }

    public List<PointInfo> getGeometry() {
        return geometry;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroundColor = backgroudColor;
    }

    public void setCategoryid(String categoryid) {
        this.categoryId = categoryid;
    }

    public void setGeometry(List<PointInfo> geometry) {
        this.geometry = geometry;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


}
