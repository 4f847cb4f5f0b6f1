/*
 * Handles each location fix for the map fragment. A failed fix stops location updates. Otherwise
 * the fix is saved, converted from GCJ-02 to WGS-84 and checked against a latitude/longitude box
 * chosen by the fragment's zoneId. A point outside the box stops location; a point inside moves
 * the GPS marker. The progress indicator on the location button is hidden on every path.
 */
package com.zalmevex.cdzy.model.tab;

import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.utils.CoordinateConverter;
import com.zalmevex.cdzy.utils.GeoPoint;
import com.zalmevex.cdzy.utils.LocationCallback;
import com.zalmevex.commons.util.ToastUtil;

class LocationReceiver implements LocationCallback {

    final Map2dFragment host;


    LocationReceiver(Map2dFragment h) {
        host = h;
    }


    @Override
    public void onLocation(BDLocation loc) {
        // A longitude equal to Double.MIN_VALUE is treated as a failed fix, so no coordinate
        // conversion is attempted.
        if (loc.getLongitude() == Double.MIN_VALUE) {
            ToastUtil.showShort(host.getContext(), "无法获取位置信息，请允许开启定位权限!");
            host.locationButton.hideProgress();
            host.locationHelper.getLocationService().stop();
            return;
        }
        host.lastLocation = loc;
        GeoPoint gd = CoordinateConverter.gcj_To_Gps84(loc.getLatitude(), loc.getLongitude());
        // Stored in longitude, latitude order, the same order updateGpsMarker and the map's
        // animateToLonlat receive.
        host.gpsLocation = new double[] { gd.getWgLon(), gd.getWgLat() };


        // Outside the campus bounds of the current zone the location is stopped.
        if (host.zoneId == 1011) {
            // The bounds are strict, so a point exactly on an edge counts as outside. For example,
            // lat 29.49 and lon 106.57 is inside this box.
            if (gd.getWgLat() > 29.482508
                && gd.getWgLat() < 29.497618
                && gd.getWgLon() > 106.562215
                && gd.getWgLon() < 106.573089) {
            } else {
                host.locationButton.hideProgress();
                ToastUtil.showShort(host.getContext(), "您不在校园范围内，定位已停止!");
                host.locationHelper.getLocationService().stop();
                return;
            }
        } else {
            // Every zoneId other than 1011 is checked against this second box.
            if (gd.getWgLat() > 29.41291
                && gd.getWgLat() < 29.429621
                && gd.getWgLon() > 106.296044
                && gd.getWgLon() < 106.32424) {
            } else {
                host.locationButton.hideProgress();
                ToastUtil.showShort(host.getContext(), "您不在校园范围内，定位已停止!");
                host.locationHelper.getLocationService().stop();
                return;
            }
        }

        // Only a fix inside the box reaches this point, and location updates are left running.
        host.locationButton.hideProgress();
        host.updateGpsMarker(host.gpsLocation);
    }
}
