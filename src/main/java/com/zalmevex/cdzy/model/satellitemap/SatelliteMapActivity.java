/*
 * Shows a satellite Baidu map centred on one of two fixed points picked from the zone id in the
 * launching Intent, and lets the user jump to their own position. onCreate binds the views and
 * then initMap sets up the map and the location client; the location button starts that client,
 * and MyLocationListener reports fixes back through this activity's package-private fields. Pause,
 * resume and destroy are forwarded to the MapView so it follows the activity lifecycle.
 */
package com.zalmevex.cdzy.model.satellitemap;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.zalmevex.cdzy.view.LocationButton;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;

//卫星地图界面

public class SatelliteMapActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    LocationButton locationButton;
    MapView mapView;
    BaiduMap baiduMap;
    /**
     * Cleared by MyLocationListener on the first fix, so later fixes move the marker but leave the
     * camera where the user put it.
     */
    boolean firstLocate = true;

    /**
     * Built during construction with this; it returns early from every fix while mapView is still
     * null.
     */
    public MyLocationListener locationListener = new MyLocationListener(this);
    LocationClient locationClient;
    private IconView backButton;
    private MyLocationConfiguration.LocationMode locationMode;

    private void initMap() {
        baiduMap = mapView.getMap();
        backButton = (IconView) findViewById(R.id.black_tv);
        backButton.setOnClickListener(new BackClickListener(this));
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        baiduMap.setMyLocationEnabled(true);
        mapView.showScaleControl(false);
        mapView.getChildAt(1).setVisibility(View.GONE);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Repeat interval in milliseconds, so after start() fixes keep arriving and each one
        // updates the marker.
        option.setScanSpan(50000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);

        locationClient.setLocOption(option);

        // A missing extra gives 0. Both resource strings must parse as integers or parseInt throws
        // here; if the id equals either one the first point is used, otherwise the second, so with
        // no extra the second is chosen unless a resource holds "0".
        int zoneId = getIntent().getIntExtra("carparkid", 0);
        LatLng latLng;
        if (zoneId == Integer.parseInt(getString(R.string
                .na_zoneid_3d)) || zoneId == Integer.parseInt(getString(R.string
                .na_zoneid_2d)))
            latLng = new LatLng(29.496225, 106.578179);
        else
            latLng = new LatLng(29.423811, 106.322852);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                // The spinner is hidden by MyLocationListener on the next fix.
                locationButton.showProgress();
                locationClient.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite_map);
        context = this;
        mapView = (MapView) findViewById(R.id.bdmap_map);
        locationButton = (LocationButton) findViewById(R.id.location);
        locationButton.setOnClickListener(this);

        initMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
    }
}
