/*
 * Shows a zone map and draws the route for the NavigationRoute passed in the intent. initView
 * builds the FloorMapView2 and adds it to the layout. initData reads the intent, sets the mode
 * icons, creates the route search and location helpers, and starts loading the map. When the map
 * finishes loading, onLoadMapEnd centres the view and starts a road search between the two points.
 * showRoute then pushes lines, labels and start, end and mode markers to the map. The markers list
 * is shared with the GPS marker from showGpsLocation, and every refresh sends the whole list.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.map.MapCallback;
import com.zalmevex.cdzy.map.MapDataController;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.cdzy.utils.RectUtil;
import com.zalmevex.cdzy.view.LocationButton;
import com.zalmevex.commons.util.BitmapLoader;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.zutils.CarParkGuidUtil;

import java.util.ArrayList;

public class NavigationResultActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, MapCallback, MapController.OnClickListener, MapPolygon.OnClickListener {

    /**
     * Only picks the car or pedestrian icon in showRoute. It is set from the route in onLoadMapEnd
     * and changed by the two mode icons.
     */
    private boolean carMode = false;
    /**
     * The map is always refreshed with this whole list. Old markers must be removed by identity
     * before their replacements are added, or copies would build up.
     */
    private ArrayList<MapMarker> markers = new ArrayList<>();
    private IconView backButton;
    LocationButton locationButton;
    private FloorMapView2 floorMapView;
    private IconView walkIcon, driveIcon;
    private TextView navigateButtonText;
    private View zoomInView, zoomOutView;
    String zoneId;
    private NavigationRoute navigationBean;
    LocationHelper locationHelper;
    /**
     * Both arrays are [lon, lat], the order transformMapToWorld2f receives. They must be set
     * before showRoute runs, because it converts them to world points.
     */
    double[] startPoint, endPoint;
    private MapMarker startMarker, endMarker, carMarker, walkMarker, gpsMarker;
    private CarParkGuidUtil guidUtil;
    private ArrayList<MapLabel> labels = new ArrayList<>();
    private FloorMapView2.FloorItemsManager itemsManager;
    private LinearLayout mapContainer;
    private boolean needsCenter = false;

    @Override
    public int getLayout() {
        return R.layout.activity_navigation_result;
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        zoneId = intent.getStringExtra("zoneid");
        navigationBean = (NavigationRoute) intent.getSerializableExtra("NavigationBean");
        // Matches the options screen: the selected mode's icon is made unclickable and drawn in
        // white.
        if (navigationBean.isCarNagrtive()) {
            walkIcon.setClickable(true);
            driveIcon.setClickable(false);
            driveIcon.setTextColor(getResources().getColor(R.color.white));
            walkIcon.setTextColor(getResources().getColor(R.color.navigation_color));
            navigateButtonText.setText("开车去");
        } else {
            walkIcon.setClickable(false);
            driveIcon.setClickable(true);
            driveIcon.setTextColor(getResources().getColor(R.color.navigation_color));
            walkIcon.setTextColor(getResources().getColor(R.color.white));
            navigateButtonText.setText("走路去");
        }
        // floorMapView is created in initView, so initView must run before this line.
        MapDataController controller = new MapDataController(this, floorMapView, this, false);
        CarParkDataList.SinglePark park = new CarParkDataList.SinglePark();
        // zoneid must be a decimal integer string, or parseInt throws NumberFormatException.
        park.carparkid = Integer.parseInt(zoneId);
        itemsManager = floorMapView.getFloorItemManager();
        guidUtil = new CarParkGuidUtil(getActivtiy(), new RoadSearchListener(this), floorMapView);
        locationHelper = new LocationHelper(getActivtiy(), new LocationCheckListener(this));
        // For zone "1011", the keys are "ALL,1011" and "ALL,1011,101110", because the second one
        // appends zoneId and then "10". The route searches use this second key too.
        controller.showMap(park, "ALL," + zoneId, "ALL," + zoneId + "," + zoneId + "10");

    }


    @Override
    public void initView() {
        hideToolBar();
        backButton = (IconView)findViewById(R.id.black_tv);
        locationButton = (LocationButton) findViewById(R.id.location);
        zoomInView = findViewById(R.id.zoom_in);
        zoomOutView = findViewById(R.id.zoom_out);
        navigateButtonText = (TextView) findViewById(R.id.choose_tv);
        mapContainer = (LinearLayout) this.findViewById(R.id.linearLayout);
        walkIcon = (IconView) findViewById(R.id.walk_img);
        driveIcon = (IconView) findViewById(R.id.drive_img);
        backButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        zoomInView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);
        navigateButtonText.setOnClickListener(this);
        walkIcon.setOnClickListener(this);
        driveIcon.setOnClickListener(this);
        // The map view is built in code and added to the container. Its floor picker and built-in
        // zoom controls are hidden, and the zoom_in and zoom_out buttons take their place.
        floorMapView = new FloorMapView2(getActivtiy());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        floorMapView.setLayoutParams(params);
        mapContainer.addView(floorMapView);
        floorMapView.getFloorView().setVisibility(View.GONE);
        floorMapView.getLMap().showZoomView(false, null, null, null, null);
        floorMapView.getLMap().setOnMapClickListener(this);
        floorMapView.getLMap().setMapSurfaceHolderCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_tv:
                finish();
                break;
            case R.id.choose_tv:
                // The points are rebuilt from the unchanged route, and the old lines and labels
                // are cleared before a new search. Pressing the button again repeats the same
                // route.
                startPoint = new double[]{navigationBean.getStartLocation().getLon(), navigationBean.getStartLocation().getLat()};
                endPoint = new double[]{navigationBean.getEndLocation().getLon(), navigationBean.getEndLocation().getLat()};
                itemsManager.clear();
                // carMode is not passed here; in this class it only picks the marker icon in
                // showRoute.
                guidUtil.startSearchRoad("ALL," + zoneId + "," + zoneId + "10", startPoint, "ALL," + zoneId + "," + zoneId + "10", endPoint);
                break;
            case R.id.walk_img:
                this.walkIcon.setClickable(false);
                this.driveIcon.setClickable(true);
                driveIcon.setTextColor(getResources().getColor(R.color.navigation_color));
                walkIcon.setTextColor(getResources().getColor(R.color.white));
                navigateButtonText.setText("走路去");
                this.carMode = false;
                break;
            case R.id.drive_img:
                this.driveIcon.setClickable(false);
                this.walkIcon.setClickable(true);
                driveIcon.setTextColor(getResources().getColor(R.color.white));
                walkIcon.setTextColor(getResources().getColor(R.color.navigation_color));
                navigateButtonText.setText("开车去");
                this.carMode = true;
                break;
            case R.id.zoom_in:
                floorMapView.getLMap().animateZoomIn();
                break;
            case R.id.zoom_out:
                floorMapView.getLMap().animateZoomOut();
                break;
            case R.id.location:
                // The button shows progress before the location helper and its service are
                // started.
                locationButton.showProgress();
                locationHelper.start();
                locationHelper.getLocationService().start();
                break;
        }
    }




    /**
     * Converts a [lon, lat] pair to world coordinates and replaces any earlier GPS marker with a
     * new one. It then refreshes both the markers and the map. Any exception is only logged, so a
     * failed fix leaves the earlier markers in place.
     */
    void showGpsLocation(double[] lonluat) {
        try {
            float[] worldPoint = new float[2];
            if (needsCenter)
                floorMapView.getLMap().animateToLonlat(mapCenter);
            needsCenter = false;
            floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(lonluat, worldPoint);
            // On the first call gpsMarker is null, and contains finds nothing. Later calls drop
            // the previous marker so only one GPS marker stays.
            if (markers.contains(gpsMarker)) markers.remove(gpsMarker);
            gpsMarker = new MapMarker(worldPoint, BitmapLoader.getInstance().stringToBitMap("gps_location", "drawable", getContext()), RectUtil.getRectF(getActivtiy()));
            markers.add(gpsMarker);
            floorMapView.getLMap().refreshMapMarkersAsync(markers);
            floorMapView.getLMap().refreshMapAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    double[] mapCenter;

    /**
     * Lines and labels come from itemsManager, which is cleared before each search. The four route
     * markers from any earlier call are removed, then rebuilt from startPoint and endPoint. Both
     * arrays must be non-null when this runs.
     */
    final void showRoute() {
        ArrayList<MapLine> mapLines = itemsManager.getLines();
        floorMapView.getLMap().refreshMapLinesAsync(mapLines);
        floorMapView.getLMap().refreshMapLabelsAsync(itemsManager.getLabels());
        if (markers.contains(startMarker)) markers.remove(startMarker);
        if (markers.contains(endMarker)) markers.remove(endMarker);
        if (markers.contains(carMarker)) markers.remove(carMarker);
        if (markers.contains(walkMarker)) markers.remove(walkMarker);
        if (labels != null && labels.size() > 0)
            labels.addAll(labels);

        float[] startF = new float[2];
        float[] endF = new float[2];
        floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(startPoint, startF);
        floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(endPoint, endF);
        // The start and end markers share one rect, and the mode icon uses its own rect.
        final RectF endpointRect = RectUtil.pointRectF(getActivtiy(), 30, 30, 10, 10);
        final RectF modeRect = RectUtil.pointRectF(getActivtiy(), 5, 5, 15, 15);
        startMarker = new MapMarker(startF, BitmapLoader.getInstance().stringToBitMap("qidian", "drawable",getActivtiy()), endpointRect);
        endMarker = new MapMarker(endF, BitmapLoader.getInstance().stringToBitMap("zhongdian", "drawable", getActivtiy()), endpointRect);
        // Only one mode marker is made, placed at the start point: a car when carMode is true,
        // otherwise a pedestrian.
        if (carMode) {
            carMarker = new MapMarker(startF, BitmapLoader.getInstance().stringToBitMap("che", "drawable", getActivtiy()), modeRect);
            markers.add(carMarker);
        } else {
            walkMarker = new MapMarker(startF, BitmapLoader.getInstance().stringToBitMap("xingren", "drawable", getActivtiy()), modeRect);
            markers.add(walkMarker);
        }
        markers.add(startMarker);
        markers.add(endMarker);
        floorMapView.getLMap().refreshMapMarkersAsync(markers);
    }


    @Override
    public void onDataKeysChangeStart() {

    }

    @Override
    public void onLoadMapStart() {

    }

    @Override
    public void onLoadMapEnd() {
        if (zoneId.equals("1011")) {
            // Centres on a fixed point for each zone. (106.567465, 29.490169) lies inside the zone
            // 1011 box checked on the options screen. (106.308862, 29.421585) lies inside the
            // other zone's box.
            floorMapView.getLMap().animateToLonlat(new double[]{106.567465, 29.490169});
        } else {
            floorMapView.getLMap().animateToLonlat(new double[]{106.308862, 29.421585});

        }
        // Mode and points are read from the intent's route again here, so the first route drawn
        // always matches what the options screen sent.
        carMode = navigationBean.isCarNagrtive();
        startPoint = new double[]{navigationBean.getStartLocation().getLon(), navigationBean.getStartLocation().getLat()};
        endPoint = new double[]{navigationBean.getEndLocation().getLon(), navigationBean.getEndLocation().getLat()};
        itemsManager.clear();
        // The first search starts on its own once the map has loaded. The choose button repeats
        // this same call.
        guidUtil.startSearchRoad("ALL," + zoneId + "," + zoneId + "10", startPoint, "ALL," + zoneId + "," + zoneId + "10", endPoint);
    }

    @Override
    public void onLoadMapFristEnd() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDataKeysChangeEnd() {

    }


    @Override
    public void onClick(MapController mapController, float[] screen, float[] world, double[] lonlat) {

    }

    @Override
    public void onClick(MapPolygon mapPolygon, float[] screen, float[] world, double[] lonlat) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
