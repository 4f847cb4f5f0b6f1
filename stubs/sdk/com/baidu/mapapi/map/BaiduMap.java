// Stand-in for the Baidu map SDK's BaiduMap: it draws nothing and keeps the map type, the
// "my location" data and the last status asked for.
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MapStatus mapStatus;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
