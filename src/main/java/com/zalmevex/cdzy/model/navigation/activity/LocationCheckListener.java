/*
 * Converts each location fix to WGS-84 and lets the activity show it only when it falls inside a
 * fixed latitude/longitude box chosen by the activity's zone id. Outside the box, it stops the
 * location service and shows a toast. It writes the activity's mapCenter field and reads zoneId,
 * locationButton and locationHelper directly, so those must be set before fixes arrive.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.utils.CoordinateConverter;
import com.zalmevex.cdzy.utils.GeoPoint;
import com.zalmevex.cdzy.utils.LocationCallback;
import com.zalmevex.commons.util.ToastUtil;

class LocationCheckListener implements LocationCallback {
    final NavigationResultActivity activity;

    LocationCheckListener(NavigationResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(BDLocation location) {
        // The fix is converted before any comparison because the bounds below are in the converted
        // coordinates.
        GeoPoint geoPoint = CoordinateConverter.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
        // mapCenter is stored longitude first, and it is overwritten even when the point turns out
        // to be outside the box.
        activity.mapCenter = new double[]{geoPoint.getWgLon(), geoPoint.getWgLat()};
        // Only use the location when it lies inside the campus bounds of the current zone
        if (activity.zoneId.equals("1011")) {
            if (geoPoint.getWgLat() > 29.482508 && geoPoint.getWgLat() < 29.497618 && geoPoint.getWgLon() > 106.562215 && geoPoint.getWgLon() < 106.573089) {
                activity.locationButton.hideProgress();
                activity.showGpsLocation(activity.mapCenter);
            } else {
                activity.locationButton.hideProgress();
                ToastUtil.showShort(activity.getContext(), "您不在校园范围内，定位已停止!");
                // Only the outside-the-box path stops the service; an accepted fix leaves it
                // running.
                activity.locationHelper.getLocationService().stop();
            }
        } else {
            // Any zone id other than "1011" uses this second box. The comparisons are strict, so a
            // point exactly on an edge counts as outside.
            if (geoPoint.getWgLat() > 29.412910 && geoPoint.getWgLat() < 29.429621 && geoPoint.getWgLon() > 106.296044 && geoPoint.getWgLon() < 106.324240) {
                activity.locationButton.hideProgress();
                activity.showGpsLocation(activity.mapCenter);
            } else {
                activity.locationButton.hideProgress();
                ToastUtil.showShort(activity.getContext(), "您不在校园范围内，定位已停止!");
                activity.locationHelper.getLocationService().stop();
            }
        }


    }

}
