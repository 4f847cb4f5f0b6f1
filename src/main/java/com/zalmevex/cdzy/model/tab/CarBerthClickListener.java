/*
 * Handles a click on a car-berth polygon in the 2D map fragment by reading the CarBerthData
 * attached to the clicked polygon through its obj field.
 */
package com.zalmevex.cdzy.model.tab;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.cobject.MapPolygon;

class CarBerthClickListener implements MapPolygon.OnClickListener {

    final Map2dFragment host;


    CarBerthClickListener(Map2dFragment h) {
        host = h;
    }


    @Override
    public void onClick(MapPolygon polygon, float[] screenPoint, float[] mapPoint, double[] lonLat) {
        // polygon.obj must hold a CarBerthData; any other object throws ClassCastException.
        CarBerthData carBerthData = (CarBerthData) polygon.obj;
    }
}
