/*
 * Receives location fixes from the Baidu location client that SatelliteMapActivity starts, draws
 * each fix as the map's own-location marker, and recenters the map on the first one. It writes
 * straight into the activity's package-private fields, so firstLocate, baiduMap, mapView and
 * locationButton are state shared between the two classes.
 */
package com.zalmevex.cdzy.model.satellitemap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MyLocationListener implements BDLocationListener {
    final SatelliteMapActivity activity;

    public MyLocationListener(SatelliteMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix, or a fix arriving while the map view is null, is dropped without hiding the
        // spinner.
        if (bdLocation == null || activity.mapView == null)
            return;
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(0).direction(100)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        activity.baiduMap.setMyLocationData(locationData);
        // Only the first fix recenters; every fix hides the spinner.
        if (activity.firstLocate) {
            activity.firstLocate = false;
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        activity.locationButton.hideProgress();
    }

    public void onReceivePoi(BDLocation bdLocation) {

    }
}
