/*
 * Shows the map for the zone given in the intent and lets the user tap one spot as a start or end
 * point. initView builds the map view and an overlay with a coordinate label and confirm button,
 * then shows a loading dialog. initData reads the intent, labels the button and starts map loading
 * through MapDataController. Load callbacks close the dialog and pan to a fixed centre for the
 * zone, and each map tap replaces the single marker, records the tapped lon/lat and shows the
 * overlay.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.map.MapCallback;
import com.zalmevex.cdzy.map.MapDataController;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.views.FloorMapView2;

import java.util.ArrayList;

/**
 * 地图选点：点击地图标记起点或终点
 */
public class ChooseLocationActivity extends BaseActivity
        implements View.OnClickListener,
        MapCallback, MapController.OnClickListener, MapPolygon.OnClickListener {


    private FloorMapView2 mapView;
    private View locationLayout;
    private TextView coordinateView;
    private MapDataController mapHelper;
    /**
     * Reused for every tap and cleared first, so it holds at most one marker.
     */
    private ArrayList<MapMarker> markers;
    private String zoneId;
    /**
     * From the "isStart" extra; picks the button label and the marker icon.
     */
    boolean isStartPoint;
    private Button confirmButton;
    /**
     * Lon/lat of the latest tap, or null before any tap.
     */
    double coordinates[];
    @Override
    public int getLayout() {
        return R.layout.activity_choose_location;
    }

    @Override
    public void initData() {
        zoneId = getIntent().getStringExtra("zoneid");
        isStartPoint = getIntent().getBooleanExtra("isStart", false);
        if (isStartPoint) {
            confirmButton.setText("设为起点");
        } else {
            confirmButton.setText("设为终点");
        }
        markers = new ArrayList<>(2);
        mapHelper = new MapDataController(this, mapView, this, false);
        CarParkDataList.SinglePark item = new CarParkDataList.SinglePark();
        // Integer.parseInt throws if the "zoneid" extra is missing or not a number.
        item.carparkid = Integer.parseInt(zoneId);
        // Data keys are built from the zone id; for zone "1011" they are "ALL,1011" and
        // "ALL,1011,101110".
        mapHelper.showMap(item, "ALL," + zoneId, "ALL," + zoneId + "," + zoneId + "10");

    }

    @Override
    public void initView() {
        getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        getToolbar().setNavigationIcon(R.drawable.back);
        setTitle("地图选点");
        setToolBarTitleColor(R.color.grey9);
        // The map is added to the frame before the overlay, so the overlay draws on top of it.
        mapView = new FloorMapView2(getActivtiy());
        mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        FrameLayout perent = ((FrameLayout) findViewById(R.id.framelayout));
        perent.addView(mapView);
        locationLayout = View.inflate(getContext(), R.layout.map_choose_location, null);
        locationLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        coordinateView = (TextView) locationLayout.findViewById(R.id.title);
        confirmButton = (Button) locationLayout.findViewById(R.id.yesBtn);
        perent.addView(locationLayout);

        locationLayout.findViewById(R.id.yesBtn).setOnClickListener(new ChooseLocationConfirmListener(ChooseLocationActivity.this));

        // The floor switcher is hidden and zoom controls are turned off; map taps go to
        // onClick(MapController, ...).
        mapView.getFloorView().setVisibility(View.GONE);
        mapView.getLMap().showZoomView(false, null, null, null, null);
        mapView.getLMap().setOnMapClickListener(this);
        mapView.getLMap().setMapSurfaceHolderCallback(new ChooseLocationSurfaceCallback(ChooseLocationActivity.this));
        // This dialog stays up until onLoadMapStart dismisses it.
        LoadingDialog.createDialog(getActivtiy(), "初始化中");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMapStart() {
        LoadingDialog.disMissDialog();
    }

    @Override
    public void onLoadMapEnd() {
        //自动跳转到地图中心点
        if (zoneId.equals("1011")) {
            // Zone "1011" has its own centre; every other zone pans to the second one.
            mapView.getLMap().animateToLonlat(new double[]{106.567465, 29.490169});
        } else {
            mapView.getLMap().animateToLonlat(new double[]{106.308862, 29.421585});
        }
    }

    @Override
    public void onLoadMapFristEnd() {

    }

    @Override
    public void onDataKeysChangeEnd() {

    }

    @Override
    public void onDataKeysChangeStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onClick(MapController mapController, float[] screen, float[] world, double[] lonlat) {
        // Clearing before adding keeps only the latest tap's marker on the map.
        markers.clear();
        DisplayMetrics dm = new DisplayMetrics();
        getActivtiy().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float desity = dm.density;
        // Marker bounds are 50 by 56 dp centred on the point and converted to pixels; at density
        // 2.0 this gives -50,-56 to 50,56.
        RectF rect = new RectF(-25 * desity, -28 * desity, 25 * desity, 28 * desity);
        coordinates = lonlat;
        // The two branches differ only in the icon; the label shows lon then lat, for example
        // "[106.5,29.4]".
        if (isStartPoint) {
            MapMarker marker = new MapMarker(world, BitmapFactory.decodeResource(getResources(), R.drawable.qidian), rect);
            markers.add(marker);
            mapView.getLMap().refreshMapMarkersAsync(markers);
            coordinateView.setText("[" + lonlat[0] + "," + lonlat[1] + "]");
            locationLayout.setVisibility(View.VISIBLE);
        } else {
            MapMarker marker = new MapMarker(world, BitmapFactory.decodeResource(getResources(), R.drawable.zhongdian), rect);
            markers.add(marker);
            mapView.getLMap().refreshMapMarkersAsync(markers);
            coordinateView.setText("[" + lonlat[0] + "," + lonlat[1] + "]");
            locationLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(MapPolygon mapPolygon, float[] screen, float[] world, double[] lonlat) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
