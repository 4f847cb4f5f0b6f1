/*
 * Shows an indoor floor map for one zone, with search results, floor switching, a GPS marker and
 * route overlays. initView reads the zone id and file path from the arguments, wires the views and
 * asks MapDataController to load the map; loading progress reaches the progress bar through
 * uiHandler. Search and navigation results come back through onActivityResult, which either draws
 * search markers or starts a route search through CarParkGuidUtil. Search, GPS and route markers
 * all share the mapMarkers list, so each feature removes its own earlier markers before adding new
 * ones and pushing the whole list to the map. The location service is started and stopped as the
 * fragment is created, shown, hidden and stopped.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseFragment;
import com.zalmevex.cdzy.map.MapCallback;
import com.zalmevex.cdzy.map.MapDataController;
import com.zalmevex.cdzy.model.context.ContextView;
import com.zalmevex.cdzy.model.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.cdzy.model.search.activity.MapSearchActivity;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.cdzy.utils.RectUtil;
import com.zalmevex.cdzy.view.LocationButton;
import com.zalmevex.commons.util.BitmapLoader;
import com.zalmevex.commons.util.DensityUtil;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.commons.libs.MyProgressBar;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.zutils.CarParkGuidUtil;

import java.util.ArrayList;
import java.util.List;

public class Map2dFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, ContextView {

    private View weixinButton;
    private View zoomOutButton;
    private View zoomInButton;
    private View navigationButton;
    private View clearButton;
    private View schoolButton;
    LocationButton locationButton;
    TextView floorText;
    ListView floorListView;
    private EditText searchEdit;
    private IconView backButton;
    private ListView resultListView;
    MyProgressBar progressBar;
    private LinearLayout rootLayout;
    private RelativeLayout resultBar;
    FloorMapView2 mapView;
    private String filePath;
    int zoneId;
    MapDataController mapController;
    /**
     * One-based floor shown in floorText; setFloor turns a zero-based list position into it.
     */
    private int currentFloor = 1;
    /**
     * The single list pushed to the map on every marker refresh, so each feature must take out its
     * own old markers before adding replacements.
     */
    private ArrayList<MapMarker> mapMarkers = new ArrayList<>();
    /**
     * Markers from the latest search, tracked separately so the next search can take them back out
     * of mapMarkers.
     */
    private ArrayList<MapMarker> searchMarkers = new ArrayList<>();
    private MapMarker startMarker;
    private MapMarker endMarker;
    /**
     * Longitude first, then latitude, matching the order onActivityResult assigns; replaced
     * whenever a navigation result arrives.
     */
    private double[] startLocation = {104.12014, 30.61308};
    private double[] endLocation = {104.12014, 30.61308};
    private MapMarker gpsMarker;
    /**
     * Target that updateGpsMarker animates the view to when centring is requested.
     */
    double[] gpsLocation;
    /**
     * SearchResultAdapter reads this when binding rows; while it is null, rows show no distance.
     */
    BDLocation lastLocation;
    /**
     * Set at the end of onCreate; setUserVisibleHint ignores hints before that because
     * locationHelper does not exist yet.
     */
    protected boolean created = false;
    LocationHelper locationHelper;
    /**
     * Gates opening the floor list in onClick and restarting the location service when the page
     * becomes visible.
     */
    boolean locationActive = false;
    boolean mapReady = false;
    /**
     * 是否在定位成功之后,使地图中心系在当前定位上
     */
    private boolean centerOnFix = false;
    private ArrayList<MapLabel> labels = new ArrayList<>();
    private CarParkGuidUtil guidUtil;
    /**
     * Taken from the navigation result; decides whether refreshOverlays places the car or the
     * pedestrian icon at the start point.
     */
    private boolean carNavigation = false;
    private MapMarker carMarker;
    private MapMarker pedestrianMarker;

    /**
     * 切换楼层
     */
    public void setFloor(int currentFloor) {
        // Collapses the floor list first, then stores position plus one, so list position 0 shows
        // "1F".
        animateFloorList(floorListView);
        this.currentFloor = currentFloor + 1;
        floorText.setText(this.currentFloor + "F");
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_2d_map;
    }

    @Override
    public void initData() {
        // Route search results are delivered to CarParkRoadSearchListener, which holds this
        // fragment.
        guidUtil = new CarParkGuidUtil(getActivity(), new CarParkRoadSearchListener(this), mapView);

    }

    @Override
    public void initView() {
        // parseInt throws if the zoneid argument is missing or not a decimal string, so the caller
        // must always supply it.
        zoneId = Integer.parseInt(getArguments().getString("zoneid"));
        filePath = getArguments().getString("filePath");
        weixinButton = contentView.findViewById(R.id.wei_xing_tu);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
        backButton = (IconView) contentView.findViewById(R.id.map_search_back);
        zoomOutButton = contentView.findViewById(R.id.zoom_out);
        zoomInButton = contentView.findViewById(R.id.zoom_in);
        locationButton = (LocationButton) contentView.findViewById(R.id.location);
        navigationButton = contentView.findViewById(R.id.navigation);
        schoolButton = contentView.findViewById(R.id.school);
        clearButton = contentView.findViewById(R.id.clear);
        progressBar = (MyProgressBar) contentView.findViewById(R.id.progressBar1);
        // 展示progressBar
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressListener(new ProgressTextFormatter(this));
        weixinButton.setOnClickListener(this);
        locationButton.hideProgress();
        locationButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        schoolButton.setOnClickListener(this);
        floorText = (TextView) contentView.findViewById(R.id.floor);
        floorText.setOnClickListener(this);
        floorListView = (ListView) contentView.findViewById(R.id.floor_listview);
        floorListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit = (EditText) contentView.findViewById(R.id.edit_search);
        searchEdit.setOnTouchListener(this);
        resultListView = (ListView) contentView.findViewById(R.id.result_list_view);
        resultBar = (RelativeLayout) contentView.findViewById(R.id.result_bar);
        resultBar.setOnTouchListener(this);
        mapView = (FloorMapView2) contentView.findViewById(R.id.floorMapView);
        // Kept for onActivityResult, which clears it before each route search, and for
        // refreshOverlays, which reads route lines from it.
        floorItemsManager = mapView.getFloorItemManager();
        mapView.getFloorView().setVisibility(View.GONE);
        // Turns off the map's own zoom controls; the fragment's zoom buttons call animateZoomIn
        // and animateZoomOut instead.
        mapView.getLMap().showZoomView(false, null, null, null, null);
        mapView.getLMap().showProgressAsync(false);
        // mapListener and polygonClickListener are field initialisers, so they already exist when
        // this constructor runs.
        mapController = new MapDataController(mapListener, mapView, polygonClickListener, true);
        CarParkDataList.SinglePark thePark = new CarParkDataList.SinglePark();
        thePark.carparkid = zoneId;
        // A static field shared by every MapDataController user; onClick writes it again before
        // opening navigation options.
        MapDataController.filePath = filePath;
        // String concatenation, not arithmetic: for zone 5, mapKeys is "ALL,5" and dataKeys is "ALL,5,510".
        String mapKeys = "ALL," + zoneId;
        String dataKeys = "ALL," + zoneId + "," + zoneId + "10";
        mapController.showMap(thePark, mapKeys, dataKeys);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {// 来自搜索框的点击事件
            // data must be non-null for result codes 100, 101 and 102, or these reads throw.
            List<PlaceBean> searchBeanList = data.getParcelableArrayListExtra("SearchBeans");


            // 首先展示列表
            showSearchResultList(searchBeanList);
            // Without a list only the list's toast shows.
            if (searchBeanList == null) {
                return;
            }
            // 展示搜索结果的Marker
            showSearchMarkers(searchBeanList);
            // The first result's name fills the search box and the back button appears, letting
            // the user clear the map and search again.
            if (searchBeanList.size() != 0) {
                String name = searchBeanList.get(0).getName();
                searchEdit.setText(name);
                backButton.setVisibility(View.VISIBLE);
            }
        } else if (resultCode == 101) {// 导航选项的结果
            // The extra must be present; a missing NavigationBean fails on the next line.
            NavigationRoute navigationRoute = (NavigationRoute) data.getSerializableExtra("NavigationBean");
            carNavigation = navigationRoute.isCarNagrtive();
            // Stored longitude first, the order transformMapToWorld2f receives in refreshOverlays.
            startLocation = new double[]{navigationRoute.getStartLocation().getLon(), navigationRoute.getStartLocation().getLat()};
            endLocation = new double[]{navigationRoute.getEndLocation().getLon(), navigationRoute.getEndLocation().getLat()};
            // Old route items are cleared before the new search so stale lines are not drawn
            // again.
            floorItemsManager.clear();
            // Both ends use the same key set as dataKeys in initView.
            String startKeys = "ALL," + zoneId + "," + zoneId + "10";
            String endKeys = "ALL," + zoneId + "," + zoneId + "10";
            guidUtil.startSearchRoad(startKeys, startLocation, endKeys, endLocation);
        } else if (resultCode == 102) {// 组织结构
            DepartmentInfo departmentInfo = (DepartmentInfo) data.getSerializableExtra("OrganizationBean");

        } else if (requestCode == 103) {
            SearchResultBean searchResultBean = (SearchResultBean) data.getSerializableExtra("SearchResultBean");

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom_in://放大
                mapView.getLMap().animateZoomIn();
                break;
            case R.id.zoom_out://缩小
                mapView.getLMap().animateZoomOut();
                break;
            case R.id.location://定位到当前位置
                //获取当前位置信息
                centerOnFix = true;
                locationButton.showProgress();
                // Relies on onCreate having built locationHelper with a non-null service.
                locationHelper.getLocationService().start();
                break;
            case R.id.school:// 校区切换
                showMapTypeDialog(1);
                break;
            case R.id.wei_xing_tu:// 地图切换图层
                showMapTypeDialog(0);
                break;
            case R.id.navigation:// 导航
                // The static path may have changed since initView, so it is written again before
                // NavigationOptionsActivity opens.
                MapDataController.filePath = filePath;
                // Zone id is sent as a string, the same form initView reads from its own
                // arguments.
                startActivityForResult(new Intent(getContext(), NavigationOptionsActivity.class).putExtra("zoneid", "" + zoneId), 1);
                break;
            case R.id.map_search_back:// 搜索框后退按钮
                // The old search is cleared before the search page reopens with request code 0.
                clearMap();
                searchEdit.setText("");
                backButton.setVisibility(View.GONE);
                // 启动搜索页面
                startActivityForResult(new Intent(getContext(), MapSearchActivity.class).putExtra("zoneid", "" + zoneId), 0);
                break;
            case R.id.clear:// 清除地图点位
                // 清除标注
                labels.clear();
                mapMarkers.clear();
                mapView.getLMap().refreshMapLabelsAsync(labels);
                mapView.getLMap().refreshMapLinesAsync(null);
                mapView.getLMap().refreshMapMarkersAsync(mapMarkers);
                clearButton.setVisibility(View.GONE);
                if (resultListView.getAdapter() != null) {
                    // Height zero collapses the list while its adapter stays attached.
                    resultListView.getLayoutParams().height = 0;
                    resultListView.requestLayout();
                    ((QuickAdapter) resultListView.getAdapter()).clear();
                }
                resultBar.setVisibility(View.GONE);
                break;
            case R.id.floor:// 展示楼层列表
                // The floor list opens only while locationActive is set; otherwise a toast asks
                // the user to wait.
                if (locationActive) {
                    showAllFloor();
                } else {
                    ToastUtil.showShort(getContext(), "地图未初始化完成,请稍后...");
                }
                break;
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocationReceiver is handed this fragment and receives the location results.
        locationHelper = new LocationHelper(getActivtiy(), new LocationReceiver(this));
        created = true;
        // A hint that came before onCreate (or a page shown outside a pager) is taken up here.
        if (getUserVisibleHint()) {
            locationHelper.start();
        }
    }

    /*界面定义*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the static root URL from resources before the base class creates the layout.
        URLUtil.rootURL = getString(R.string.base_url);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.floor_listview:// 楼层
                // The position indexes both the floor list and getDataInfoList, because
                // showAllFloor builds the names from that list in the same order.
                setFloor(position);
                mapController.onChangeDataKeys(mapController.getDataInfoList().get(position).dataKeys);
                break;
        }
    }

    @Override
    public void onStop() {
        // Stops the location service and helper when the fragment stops, the same steps as the
        // hidden branch of setUserVisibleHint.
        if (mapController != null && locationHelper.getLocationService() != null) {
            locationHelper.getLocationService().stop();
            locationHelper.stop();
        }
        super.onStop();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_search:// 搜索框
                // Only the finger lift opens the search page, so one tap launches it once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startActivityForResult(new Intent(getContext(), MapSearchActivity.class).putExtra("zoneid", "" + zoneId), 0);
                }
                break;
            case R.id.result_bar:
                if (resultListView.getAdapter() != null) {
                    // Each result row counts as 70dp; for example 3 rows at a density of 2 give
                    // 420px.
                    int contentHeight = resultListView.getAdapter().getCount() * DensityUtil.dip2px(getContext(), 70);
                    // The measured height is 0 before the first layout pass.
                    int rootHeight = rootLayout.getMeasuredHeight();
                    switch (event.getAction()) {
                        // Dragging up gives negative y and grows the list. The height stays
                        // between 0 and rootHeight minus 20dp.
                        case MotionEvent.ACTION_MOVE:// 滑动
                            // getY is relative to the touched bar, so each move resizes the list
                            // by the finger's offset from the bar's top.
                            float dy = event.getY();
                            // A move that would leave the range is skipped entirely rather than
                            // clamped.
                            if ((resultListView.getLayoutParams().height - (int) dy) < rootHeight - DensityUtil.dip2px(getContext(), 20) && (resultListView.getLayoutParams().height - (int) dy) > 0) {
                                resultListView.getLayoutParams().height = resultListView.getLayoutParams().height - (int) dy;
                                resultListView.requestLayout();
                            }
                            // While dragging, the floor list fills the gap between the navigation
                            // and zoom-out buttons minus 20dp; on release the margin becomes 70dp.
                            floorListView.getLayoutParams().height = zoomOutButton.getTop() - navigationButton.getBottom() - DensityUtil.dip2px(getContext(), 20);
                            floorListView.requestLayout();
                            break;
                        // With a 960px limit (half is 480): 600 snaps to 960; 300 with content
                        // 210 snaps to 210; 100, or exactly 480, snaps to 0.
                        case MotionEvent.ACTION_UP:
                            if (resultListView.getLayoutParams().height > (rootHeight - DensityUtil.dip2px(getContext(), 20)) / 2) {
                                resultListView.getLayoutParams().height = (rootHeight - DensityUtil.dip2px(getContext(), 20));
                            } else if (resultListView.getLayoutParams().height < (rootHeight - DensityUtil.dip2px(getContext(), 20)) / 2 && resultListView.getLayoutParams().height >= contentHeight) {
                                resultListView.getLayoutParams().height = contentHeight;
                            } else {
                                resultListView.getLayoutParams().height = 0;
                            }
                            resultListView.requestLayout();
                            floorListView.getLayoutParams().height = zoomOutButton.getTop() - navigationButton.getBottom() - DensityUtil.dip2px(getContext(), 70);
                            floorListView.requestLayout();
                            break;
                    }
                }
                break;
        }
        // Returning true keeps the views' own touch handling from running, so touching the search
        // box never gives it focus.
        return true;
    }

    /**
     * 当前碎片展示出来，则启动定位服务
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate, locationHelper is null, so hints are ignored here and onCreate checks
        // getUserVisibleHint itself.
        if (created) {
            if (isVisibleToUser) {
                locationHelper.start();
                // The helper starts either way; its service is restarted only while locationActive
                // is set.
                if (locationActive) {
                    locationHelper.getLocationService().start();
                }
            } else {
                if (locationHelper != null && locationHelper.getLocationService() != null) {
                    locationHelper.getLocationService().stop();
                    locationHelper.stop();
                }
            }
        }
    }

    /**
     * 显示卫星图或校区切换弹窗
     */
    private void showMapTypeDialog(int type) {
        View mapTypeViewChooser;
        // Type 0 inflates the layer window; any other value inflates the campus window.
        if (type == 0) {
            mapTypeViewChooser = View.inflate(getActivity(), R.layout.satellite_map_window, null);
        } else {
            mapTypeViewChooser = View.inflate(getActivity(), R.layout.campus_switch_window, null);
        }
        LinearLayout mapTypeClose = (LinearLayout) mapTypeViewChooser.findViewById(R.id.im_close);
        final Dialog mapTypeDialog = new Dialog(getActivity(), R.style.custDialog);
        mapTypeDialog.setContentView(mapTypeViewChooser);
        Window mapTypeWin = mapTypeDialog.getWindow();
        WindowManager.LayoutParams mapTypeLPMap = mapTypeWin.getAttributes();
        mapTypeWin.setGravity(Gravity.TOP | Gravity.LEFT);
        // Set to true again before show, and that later value is the one in force.
        mapTypeDialog.setCancelable(false);
        int[] screenSize = BitmapLoader.getInstance().ScreenWH(getActivity());
        if (type == 0) {
            // For a 1080px-wide screen: x = 1050*5/14 = 375, width = 1050*9/14 = 675 and height =
            // 625, so the window's right edge sits at 1050.
            mapTypeLPMap.x = (screenSize[0] - 30) * 5 / 14;
            mapTypeLPMap.y = DensityUtil.dip2px(getContext(), 70);
            mapTypeLPMap.width = (screenSize[0] - 30) * 9 / 14;
            mapTypeLPMap.height = ((screenSize[0] - 30) * 9 / 14) - 50;
            mapTypeLPMap.alpha = 0.9f;
            View mapWeiXin = mapTypeViewChooser.findViewById(R.id.wei_xin_iv);
            mapWeiXin.setOnClickListener(new CarParkNavClickListener(this, mapTypeDialog));
        } else {
            // A left offset of 30 and a width of the screen minus 60 leave 30px on each side; the
            // height uses the same formula as the layer window.
            mapTypeLPMap.x = 30;
            mapTypeLPMap.y = DensityUtil.dip2px(getContext(), 120);
            mapTypeLPMap.width = screenSize[0] - 60;
            mapTypeLPMap.height = ((screenSize[0] - 30) * 9 / 14) - 50;
            mapTypeLPMap.alpha = 0.9f;
            View nananView = mapTypeViewChooser.findViewById(R.id.nan_an);
            View shuangfuView = mapTypeViewChooser.findViewById(R.id.shuang_fu);
            nananView.setOnClickListener(new NananCampus2dListener(this, mapTypeDialog));
            shuangfuView.setOnClickListener(new ShuangfuCampus2dListener(this, mapTypeDialog));
        }
        mapTypeDialog.setCancelable(true);
        mapTypeDialog.onWindowAttributesChanged(mapTypeLPMap);
        mapTypeWin.setAttributes(mapTypeLPMap);
        mapTypeDialog.show();
        // The dialog itself is passed in so the close listener can dismiss it.
        mapTypeClose.setOnClickListener(new DismissClickListener(this, mapTypeDialog));
    }

    private void animateFloorList(ListView floorListView) {
        // Shrinks from the gap between the navigation and zoom-out buttons minus 20dp down to 40dp
        // over one second.
        int height = zoomOutButton.getTop() - navigationButton.getBottom() - DensityUtil.dip2px(getContext(), 20);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(height, DensityUtil.dip2px(getContext(), 40));
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new VisibilityAnimatorListener(this));
        valueAnimator.addUpdateListener(new ListHeightUpdateListener(this, floorListView));
        valueAnimator.start();
    }

    public void showAllFloor() {
        // With a single floor there is nothing to choose, so the list stays hidden and floorText
        // stays shown.
        if (mapController.getDataInfoList().size() != 1) {
            floorText.setVisibility(View.GONE);
            floorListView.setVisibility(View.VISIBLE);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < mapController.getDataInfoList().size(); i++) {
                names.add(mapController.getDataInfoList().get(i).name);
            }
            FloorNameAdapter adapter = new FloorNameAdapter(this, getContext(), R.layout.floor_list_item, names);
            floorListView.setAdapter(adapter);
            // Grows the new floor list from 0 to the button gap over one second.
            animateResultList(floorListView);
        }
    }

    private void showSearchMarkers(List<PlaceBean> searchBeanList) {
        // The clear button appears even for an empty result list.
        clearButton.setVisibility(View.VISIBLE);
        // After a clear, mapMarkers no longer holds the old search markers, so containsAll fails
        // and the removal is skipped; searchMarkers is emptied either way.
        if (mapMarkers.containsAll(searchMarkers)) {//先移除掉所有的标记,再加载所有的标记
            mapMarkers.removeAll(searchMarkers);
        }
        searchMarkers.clear();
        //加载所有的
        for (int i = 0; i < searchBeanList.size(); i++) {
            float[] searchPoint = new float[2];
            // Only the first result moves the view and switches floors; stringToFloorInfo maps the
            // result's id to its floor, and that floor's name replaces floorText.
            if (i == 0) {
                mapView.getLMap().animateToLonlat(searchBeanList.get(i).getLocation());
                mapController.onChangeDataKeys(mapController.stringToFloorInfo(searchBeanList.get(i).getId()).dataKeys);
                floorText.setText(mapController.stringToFloorInfo(searchBeanList.get(i).getId()).name);
            }
            // Converts the place's longitude and latitude into map world coordinates for the
            // marker.
            mapView.getLMap().getMapCalculator().transformMapToWorld2f(searchBeanList.get(i).getLocation(), searchPoint);
            MapMarker marker = new MapMarker(searchPoint, BitmapLoader.getInstance().stringToBitMap("bz1", "drawable", getContext()), RectUtil.pointRectF(getActivity(), 15, 35, 15, 0));
            searchMarkers.add(marker);
        }
        // The markers are added only once all of them are built, then the whole list is pushed to
        // the map.
        mapMarkers.addAll(searchMarkers);
        mapView.getLMap().refreshMapMarkersAsync(mapMarkers);
        mapView.getLMap().refreshMapAsync();
    }

    private void showSearchResultList(List<PlaceBean> searchBeanList) {
        if (searchBeanList == null) {
            ToastUtil.showShort(getContext(), "数据错误");
            return;
        }
        SearchResultAdapter adapter = new SearchResultAdapter(this, getContext(), R.layout.map_search_result_item, searchBeanList);
        resultListView.setAdapter(adapter);
        // The list opens at full content height, 70dp per row; the drag bar appears only when
        // there are results.
        int contentHeight = resultListView.getAdapter().getCount() * DensityUtil.dip2px(getContext(), 70);
        resultListView.getLayoutParams().height = contentHeight;
        resultListView.requestLayout();
        if (searchBeanList.size() != 0) {
            resultBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from showAllFloor for the floor list; raises its height from 0 to the button gap
     * minus 20dp over one second through ListHeightUpdater.
     */
    private void animateResultList(ListView listView) {
        int height = zoomOutButton.getTop() - navigationButton.getBottom() - DensityUtil.dip2px(getContext(), 20);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ListHeightUpdater(this, listView));
        valueAnimator.start();
    }

    /**
     * Same reset as the clear button: empties labels and all markers, removes lines, collapses and
     * empties the result list and hides the bar.
     */
    private void clearMap() {
        labels.clear();
        mapMarkers.clear();
        mapView.getLMap().refreshMapLabelsAsync(labels);
        mapView.getLMap().refreshMapLinesAsync(null);
        mapView.getLMap().refreshMapMarkersAsync(mapMarkers);
        clearButton.setVisibility(View.GONE);
        if (resultListView.getAdapter() != null) {
            resultListView.getLayoutParams().height = 0;
            resultListView.requestLayout();
            ((QuickAdapter) resultListView.getAdapter()).clear();
        }
        resultBar.setVisibility(View.GONE);
    }

    void updateGpsMarker(double[] lonLat) {
        try {
            // Any exception here is printed and that marker update is abandoned.
            float[] gpsPoint = new float[2];
            // Centres only on the first fix after the location button. The view moves to
            // gpsLocation, while the marker uses lonLat.
            if (centerOnFix) {// 是否需要将位置定位在视图的中心
                mapView.getLMap().animateToLonlat(gpsLocation);
            }
            centerOnFix = false;
            mapView.getLMap().getMapCalculator().transformMapToWorld2f(lonLat, gpsPoint);
            // The previous GPS marker is removed first, so only one stays in mapMarkers.
            if (mapMarkers.contains(gpsMarker)) {
                mapMarkers.remove(gpsMarker);
            }
            // A new marker is made for each fix; gpsMarker keeps its reference for the next
            // removal.
            gpsMarker = new MapMarker(gpsPoint, BitmapLoader.getInstance().stringToBitMap("gps_location", "drawable", getContext()), RectUtil.getRectF(getActivity()));
            mapMarkers.add(gpsMarker);
            mapView.getLMap().refreshMapMarkersAsync(mapMarkers);
            mapView.getLMap().refreshMapAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private MapCallback mapListener = new MapLoadListener(this);
    private MapPolygon.OnClickListener polygonClickListener = new CarBerthClickListener(this);

    /**
     * Assigned in initView and null before it runs.
     */
    private FloorMapView2.FloorItemsManager floorItemsManager;


    /**
     * 处理地图加载进度
     */
    Handler uiHandler = new Handler(new MapProgressCallback(this));

    /**
     * 重新绘制路线及起终点标记
     */
    final void refreshOverlays() {
        // Route lines come from floorItemsManager, which onActivityResult cleared before the
        // search.
        ArrayList<MapLine> lines = floorItemsManager.getLines();
        mapView.getLMap().refreshMapLinesAsync(lines);
        // Old start, end, car and pedestrian markers are removed; on the first run they are null
        // and contains finds nothing.
        if (mapMarkers.contains(startMarker)) {
            mapMarkers.remove(startMarker);
        }
        if (mapMarkers.contains(endMarker)) {
            mapMarkers.remove(endMarker);
        }
        if (mapMarkers.contains(carMarker)) {
            mapMarkers.remove(carMarker);
        }
        if (mapMarkers.contains(pedestrianMarker)) {
            mapMarkers.remove(pedestrianMarker);
        }
        if (labels != null && labels.size() > 0) {
            labels.addAll(labels);
        }
        float startPoint[] = new float[2];
        float endPoint[] = new float[2];
        // Start and end are converted to world points, longitude first; the car or pedestrian icon
        // reuses the start point.
        mapView.getLMap().getMapCalculator().transformMapToWorld2f(startLocation, startPoint);
        mapView.getLMap().getMapCalculator().transformMapToWorld2f(endLocation, endPoint);
        RectF rectF = RectUtil.pointRectF(getActivity(), 30, 30, 10, 10);
        RectF rectF2 = RectUtil.pointRectF(getActivity(), 5, 5, 15, 15);
        startMarker = new MapMarker(startPoint, BitmapLoader.getInstance().stringToBitMap("qidian", "drawable", getActivity()), rectF);
        endMarker = new MapMarker(endPoint, BitmapLoader.getInstance().stringToBitMap("zhongdian", "drawable", getActivity()), rectF);
        // Only one of the two icons is added per redraw, chosen by carNavigation.
        if (carNavigation) {// 汽车路线绘制
            carMarker = new MapMarker(startPoint, BitmapLoader.getInstance().stringToBitMap("che", "drawable", getActivity()), rectF2);
            mapMarkers.add(carMarker);
        } else {// 行人路线绘制
            pedestrianMarker = new MapMarker(startPoint, BitmapLoader.getInstance().stringToBitMap("xingren", "drawable", getActivity()), rectF2);
            mapMarkers.add(pedestrianMarker);
        }

        mapMarkers.add(startMarker);
        mapMarkers.add(endMarker);
        mapView.getLMap().refreshMapMarkersAsync(mapMarkers);
        // Shows the clear button so the route can be removed through onClick.
        clearButton.setVisibility(View.VISIBLE);
    }


}
