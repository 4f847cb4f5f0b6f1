/*
 * Serializable route holding a start location, an end location and a car-navigation flag that
 * defaults to false.
 */
package com.zalmevex.cdzy.model.navigation.model;

import java.io.Serializable;

/**
 * 描述: 导航路线
 */
public class NavigationRoute implements Serializable {
    //起始地址
    private LocationBean startLocation;

    public boolean isCarNagrtive() {
        return carNavigation;
    }

    public void setCarNagrtive(boolean carNavigation) {
        this.carNavigation = carNavigation;
    }

    private boolean carNavigation = false;

    //终点地址
    private LocationBean endLocation;

    public LocationBean getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LocationBean endLocation) {
        this.endLocation = endLocation;
    }

    public LocationBean getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LocationBean startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * The operands are typed LocationBean, so LocationBean.equals(LocationBean) is used: routes
     * are equal when both endpoints match by name and exact coordinates, and a null start or end
     * on this route throws.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NavigationRoute && startLocation.equals(((NavigationRoute) o).startLocation) && endLocation.equals(((NavigationRoute) o).endLocation);
    }


}
