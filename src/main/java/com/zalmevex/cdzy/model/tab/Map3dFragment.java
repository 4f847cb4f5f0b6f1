/*
 * Shows a 3D campus map chosen by the fragment arguments and layers category markers, search
 * labels, event markers and clickable building polygons on it. initView reads the map geometry and
 * zone id from the arguments and calls initMap, which configures the map and starts an
 * asynchronous map data request. That request's callbacks draw the polygons from the first MapData
 * and centre the map. Categories come back through setCategory, which builds one marker list per
 * category name; tapping rows in the left list adds or removes those lists from selectedMarkers,
 * the list this class hands to the map. Search and event screens are started for a result, and
 * onActivityResult turns result codes 100 and 101 into labels or a marker, while event bus
 * registration runs from onCreate to onDestroy and feeds jumpSchoolParty.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseFragment;
import com.zalmevex.cdzy.model.entity.CategoryInfo;
import com.zalmevex.cdzy.model.entity.PointInfo;
import com.zalmevex.cdzy.model.category.CategoryPresenter;
import com.zalmevex.cdzy.model.category2.CategoryView;
import com.zalmevex.cdzy.model.schoolparty.activity.SchoolPartyActivity;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
import com.zalmevex.cdzy.model.search.activity.MapSearchActivity;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.utils.RectUtil;
import com.zalmevex.cdzy.view.DateTitleDrawable;
import com.zalmevex.commons.util.BitmapLoader;
import com.zalmevex.commons.util.DensityUtil;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController.MapInitStruct;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapData.SingleData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.URLUtil;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Map3dFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CategoryView, MapDataUtil20.OnRecvDataLitener{

    private ListView leftListView;
    private IconView searchIcon;

    LinearLayout leftMenu;
    private View zoomInView;
    private View zoomOutView;

    private LinearLayout clearAllView;//清空
    private View taggingView;//标注
    private View schoolView;
    private View weiXingTuView;

    private MapView mapView;
    LMap map;

    private View zoomInButton;
    private View zoomOutButton;
    /**
     * Map setup values read from the fragment arguments in initView and copied into the init
     * struct by initMap, so they must be set before initMap runs.
     */
    private double[] mapRegion;
    private double[] mapMoveBound;
    private double[] centerPoint;
    private double maxResolution;
    private float ratio;
    private int[] levelRegion;


    /**
     * filePath names the external files folder (with "Map" appended) where map data is kept;
     * zoneId selects the campus for map data, categories, search and events.
     */
    String filePath;
    int zoneId;

    /**
     * Package-private because MapMessageHandler reads it when refreshing markers.
     */
    ArrayList<MapMarker> markers = new ArrayList<>();
    /**
     * Markers currently shown from category taps and event results; every marker refresh in this
     * class passes this list, so it must hold everything that should stay visible.
     */
    private ArrayList<MapMarker> selectedMarkers = new ArrayList<>();
    private ArrayList<ArrayList<MapMarker>> markerGroups = new ArrayList<>();
    private ArrayList<MapPolygon> polygons = new ArrayList<>();
    private ArrayList<MapText> texts = new ArrayList<>();

    private boolean searchEnabled = true;

    private CategoryPresenter categoryPresenter;
    /**
     * Category name to its markers, filled by setCategory; onItemClick adds or removes whole lists
     * by name.
     */
    private Map<String, ArrayList<MapMarker>> categoryMarkers = new HashMap<>();
    private List<LinearLayout> menuItems=new ArrayList<>();
    private ArrayList<MapMarker> pendingMarkers = new ArrayList<>();
    Bitmap detailIcon;
    /**
     * Bound to this fragment; MapMessageHandler decides which message codes do anything.
     */
    public Handler handler = new MapMessageHandler(this);
    /**
     * Search result labels, replaced on each search; package-private.
     */
    ArrayList<MapLabel> labels = new ArrayList<>();
    /**
     * created marks that onCreate has run; before that setUserVisibleHint leaves userVisible
     * alone.
     */
    private boolean created = false;
    private boolean userVisible = false;

    /**
     * Hints that arrive before onCreate are taken up there. jumpSchoolParty acts only while
     * userVisible is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(created){
            userVisible = isVisibleToUser;
        }
    }

    /**
     * Called from initView after the arguments are read, so the init struct gets their values
     * rather than nulls and zeros.
     */
    private void initMap(){

        MapInitStruct initStruct = map.createDefaultInitStruct();
        initStruct.mapRegion = mapRegion;
        initStruct.mapMoveBound = mapMoveBound;
        initStruct.maxResolution = maxResolution;
        initStruct.ratio = ratio;
        initStruct.levelRegion = levelRegion;

        map.initMapView(initStruct);
        map.setSkewAble(false);
        map.setRotateAble(false);
        map.setMapSurfaceHolderCallback(new MapSurfaceCallback(this));

        String dataPath; // 数据地址

        map.setMapBackgroundTexture(new MapTileTexture(this));

        map.setOnMapClickListener(new ClearLabelsClickListener(this));

        // Sets a static root URL shared by every user of URLUtil, then builds the map data request
        // prefix from it.
        URLUtil.rootURL = getString(R.string.base_url);
        String prefixUrl= URLUtil.rootURL + "appMap_getMapData?";

        // Cache folder under the app's external files directory; a filePath of "abc" gives a
        // folder named "abcMap".
        dataPath = getContext().getExternalFilesDir(filePath+"Map").getAbsolutePath();

        ArrayList<String> typeList=new ArrayList<>();
        // One request entry of the form ALL,<zoneId>,3D, so zone 5 gives "ALL,5,3D"; results
        // arrive through this class's OnRecvDataLitener methods.
        typeList.add("ALL,"+zoneId+",3D");
        MapDataUtil20.asyncGetMapData(Map3dFragment.this, dataPath, prefixUrl,"xiaoyuan",typeList);
    }



    /**
     * type 0 opens the satellite window and any other value the campus switch window; both layouts
     * provide the im_close button that gets the dismiss listener.
     */
    private void showMapSwitchWindow(final int type){
        final View contentView;
        if(type==0){
             contentView = View.inflate(getActivity(), R.layout.satellite_map_window, null);
        }else {
             contentView = View.inflate(getActivity(), R.layout.campus_switch_window, null);
        }
        LinearLayout imView = (LinearLayout) contentView.findViewById(R.id.im_close);
        final Dialog dialog = new Dialog(getActivity(),R.style.custDialog);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT );   //出现在左上角
        // 设置你最终的Dialog尺寸
        dialog.setCancelable(false);

        // screenInfo[0] is used as the screen width in pixels for both layouts.
        int[] screenInfo;
        screenInfo = BitmapLoader.getInstance().ScreenWH(getActivity());
        if(type==0) {
            //手动设置dialog的尺寸
            lp.x =(screenInfo[0]-30) *5/14 ; // 新位置X坐标
            lp.y = DensityUtil.dip2px(getContext(),70); // 新位置Y坐标
            lp.width = (screenInfo[0]-30) *9/14; // 宽度
            lp.height =(screenInfo[0]-30) *9/14 - 50; // 高度
            lp.alpha = 0.9f; // 透明度
            contentView.findViewById(R.id.wei_xin_iv).setOnClickListener(new SatelliteNavListener(this,dialog));
        }else{
            //手动设置dialog的尺寸
            lp.x = 30 ; // 新位置X坐标
            lp.y = DensityUtil.dip2px(getContext(),120) ; // 新位置Y坐标
            lp.width = screenInfo[0]-60; // 宽度
            lp.height = (screenInfo[0]-30) *9/14 - 50; // 高度
            lp.alpha = 0.9f; // 透明度

            View nan_an =contentView.findViewById(R.id.nan_an);
            View shuang_fu =contentView.findViewById(R.id.shuang_fu);
            nan_an.setOnClickListener(new NananCampus3dListener(this,dialog));
            shuang_fu.setOnClickListener(new ShuangfuCampus3dListener(this,dialog));
        }
        // 当Window的Attributes改变时系统会调用此函数
        dialog.setCancelable(true);
        // Cancelable was just reset to true, overriding the earlier false; the attributes are
        // applied after both branches filled lp so position and size hold before show.
        dialog.onWindowAttributesChanged(lp);
        dialogWindow.setAttributes(lp);
        dialog.show();
        imView.setOnClickListener(new DismissListener(this,dialog));
    }

    /**
     * 多边形绘制
     */
    private void drawPolygons(MapData mapData) {

        // Polygons are appended to the polygons field, which is not cleared here, and the whole
        // list is sent to the map once after the loop.
        for (int i = 0; i < mapData.polygonDatas.size(); i++) {
            SingleData polygonData = mapData.polygonDatas.get(i);
            // Each polygon has its own try, so a bad entry is logged and the loop goes on; a
            // failure after polygons.add keeps that polygon, only without its full obj tag.
            try {
                polygonData.color.order(ByteOrder.nativeOrder());
                MapPolygon polygon = new MapPolygon(polygonData.pointData, map.getMapCalculator(), 0, 0);


                // Tapping a polygon highlights it in a translucent green, alpha 150 of 255.
                polygon.setOnClickListener(new PolygonClickListener(this),Color.argb(150, 0, 240, 20), 0);
                polygons.add(polygon);

                // obj becomes "<id>/<name>": id 42 with name "Hall" gives "42/Hall", and a name of
                // "null" gives just "42/"; the id is the first eight bytes of other, read
                // little-endian.
                polygonData.other.order(ByteOrder.LITTLE_ENDIAN);
                long ID=polygonData.other.getLong(0);
                polygon.obj=ID+"/";

                byte[] bytes=new byte[polygonData.name.capacity()];
                polygonData.name.get(bytes);
                // Rewinds the name buffer after reading all of it, so later readers of
                // polygonData.name start from the beginning.
                polygonData.name.position(0);
                String name=new String(bytes,"utf-8");
                if(name==null||name.equals("null")){
                }else {
                    polygon.obj=polygon.obj+name;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        map.refreshMapPolygonsAsync(polygons);//绘制多边形
    }

    /**
     * 显示搜索之后的文本标记
     *
     * @param searchBeans
     */
    private void showSearchLabels(List<PlaceBean> searchBeans) {


        // labels is cleared on the first pass only, so every result gets a label. The last
        // animateToLonlat call targets the last result. An empty list changes nothing.
        for (int i = 0; i < searchBeans.size(); i++) {
            MapLabel label = new MapLabel(searchBeans.get(i).getName(), RectUtil.map2World2f(map, searchBeans.get(i).getLocation()),
                    RectUtil.font_size(map), Color.BLACK, Color.WHITE);

            String data = searchBeans.get(i).getContent();
            String name = searchBeans.get(i).getName();
            // detailIcon, loaded in initView, is passed for both image arguments; the listener
            // gets the place's content and name.
            label.setOnRightButtonClickListener(new DetailLabelClickListener(this,data,name), detailIcon, detailIcon);
            map.animateToLonlat(searchBeans.get(i).getLocation());
            if (i == 0) {
                labels.clear();
            }
            labels.add(label);
            // Refreshes inside the loop, so the map receives the growing list after each result.
            map.refreshMapLabelsAsync(labels);//绘制文本
        }


    }

    @Override
    public int getLayout() {
        return R.layout.fragment_3d_map;
    }

    /**
     * Takes effect only if called before initView, which is where the search icon gets hidden.
     */
    public void hideSearch() {
        searchEnabled = false;
    }

    @Override
    public void initData() {
        getActivtiy().getIntent();
        // The presenter answers through setCategory; zoneId is read when this runs, so it needs
        // the value initView parsed.
        categoryPresenter = new CategoryPresenter(this);
        categoryPresenter.requestCategoryAndPoint(zoneId+"");

    }

    @Override
    public void initView() {

        // A missing zoneid string makes parseInt throw, and missing arrays reach initMap as null.
        mapRegion=getArguments().getDoubleArray("mapRegion");
        mapMoveBound=getArguments().getDoubleArray("mapMoveBound");
        maxResolution=getArguments().getDouble("maxResolution");
        ratio=getArguments().getFloat("ratio");
        levelRegion=getArguments().getIntArray("levelRegion");
        centerPoint=getArguments().getDoubleArray("centerPoint");
        zoneId=Integer.parseInt(getArguments().getString("zoneid"));
        filePath = getArguments().getString("filePath");
        // Map setup failures are only logged so the rest of the view still gets set up, but map
        // may then be null for later calls.
        try {
            mapView = (MapView) contentView.findViewById(R.id.main_mmv_map3d);
            map = mapView.getLMap();
            initMap();

        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView title=(TextView) contentView.findViewById(R.id.toolbarTitle);
        // The 双福 title is shown only when zoneId equals the sf_zoneid_3d resource; every other
        // zone gets the 南岸 title.
        if(zoneId==Integer.parseInt(getString(R.string.sf_zoneid_3d))){
            title.setText("示例学院(双福)");
        }else{
            title.setText("示例学院(南岸)");
        }

        zoomInButton = contentView.findViewById(R.id.zoom_in);
        zoomOutButton = contentView.findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);

        searchIcon = (IconView) contentView.findViewById(R.id.search);
        searchIcon.setOnClickListener(this);

        schoolView = contentView.findViewById(R.id.school);

        clearAllView = (LinearLayout) contentView.findViewById(R.id.clear_all);

        leftMenu = (LinearLayout) contentView.findViewById(R.id.left_menu);
        leftListView = (ListView) contentView.findViewById(R.id.left_listview);
        zoomOutView = contentView.findViewById(R.id.zoom_out);
        zoomInView = contentView.findViewById(R.id.zoom_in);

        taggingView = contentView.findViewById(R.id.tagging);
        weiXingTuView = contentView.findViewById(R.id.wei_xing_tu);
        taggingView.setOnClickListener(this);
        leftListView.setOnItemClickListener(this);
        clearAllView.setOnClickListener(this);
        weiXingTuView.setOnClickListener(this);
        zoomOutView.setOnClickListener(this);
        zoomInView.setOnClickListener(this);
        // Loads a drawable by resource name for the detail buttons on search labels.
        detailIcon = BitmapLoader.getInstance().stringToBitMap("sanwei_map_left_xiangqing", "drawable", getContext());
        schoolView.setOnClickListener(this);


        if(!searchEnabled){
            searchIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on the main thread for any posted Message and opens the event screen only for the text
     * "jumpSchoolParty" while this tab is visible, so registered instances that are not visible
     * ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpSchoolParty(Message event) {
        String str=event.getData().getString("message");
        if(str.equals("jumpSchoolParty")&&userVisible){
            Intent intent=new Intent(getContext(), SchoolPartyActivity.class);
            // The zone id goes under the key "carparkid"; onActivityResult expects a PartyItem
            // when the result code is 101.
            intent.putExtra("carparkid",zoneId);
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode, not requestCode: 100 carries search results and 101 an event;
        // any other code, including a cancel, is ignored.
        switch (resultCode) {
            case 100:
                final List<PlaceBean> searchBeans = data.getParcelableArrayListExtra("SearchBeans");
                showSearchLabels(searchBeans);
                break;

            case 101:
                PartyItem info = (PartyItem) data.getSerializableExtra("SchoolPartyDetailsBean");

                DateTitleDrawable textDrawable = new DateTitleDrawable();
                textDrawable.setDate(info.getDate());
                textDrawable.setTitle(info.getTitle());


                // The item's colour is stored without the leading hash, so "FF5722" becomes
                // "#FF5722"; parseColor throws on an invalid value.
                textDrawable.setBackgroudColor(Color.parseColor("#"+info.getColor()));

                DisplayMetrics dm = new DisplayMetrics();
                getActivtiy().getWindowManager().getDefaultDisplay().getMetrics(dm);

                float density = dm.density;
                // Marker bounds run from -50dp to 75dp on both axes, 125dp across; at density 2
                // that is (-100,-100) to (150,150).
                RectF rect = new RectF(-50*density, -50*density, 75*density, 75*density);

                // Coordinates go in longitude first, the same order used for animateToLonlat
                // below.
                final MapMarker partyMarker = new MapMarker(RectUtil.map2World2f(map, new double[]{Double.parseDouble(info.getLon()), Double.parseDouble(info.getLat())}), textDrawable.drawableToBitmap(), rect);
                partyMarker.setOnClickListener(new MarkerWebClickListener(this,info),textDrawable.drawableToBitmap());

                // The event marker replaces every shown marker, including category selections,
                // while the left list rows keep their highlight.
                selectedMarkers.clear();
                selectedMarkers.add(partyMarker);
                map.refreshMapMarkersAsync(selectedMarkers);

                map.animateToLonlat(new double[]{Double.parseDouble(info.getLon()), Double.parseDouble(info.getLat())});

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Request code 0; whatever comes back is sorted by resultCode in onActivityResult.
                startActivityForResult(new Intent(getContext(), MapSearchActivity.class).putExtra("zoneid",zoneId+""), 0);

                break;
            case R.id.zoom_in:
                map.animateZoomIn();
                break;
            case R.id.zoom_out:
                map.animateZoomOut();
                break;
            case R.id.tagging:
                // A zero width means the menu is collapsed, so the tap expands it; any other width
                // collapses it.
                if (leftMenu.getLayoutParams().width == 0) {
                    expandLeftMenu();
                    break;
                } else {
                    collapseLeftMenu();
                    break;
                }
            case R.id.school:
                showMapSwitchWindow(1);
                break;
            case R.id.wei_xing_tu:
                showMapSwitchWindow(0);
                break;
            case R.id.clear_all:
                // Clears shown markers but leaves left list highlights and search labels as they
                // are.
                selectedMarkers.clear();
                map.refreshMapMarkersAsync(selectedMarkers);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so jumpSchoolParty receives events for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        created = true;
        // Picks up any hint set before onCreate, since setUserVisibleHint skips those.
        userVisible = getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list's adapter is a QuickAdapter of CategoryInfo rows.
        QuickAdapter<CategoryInfo> adapter = (QuickAdapter<CategoryInfo>) parent.getAdapter();

        CategoryInfo categoryInfo = adapter.getItem(position);
        // The appended 清除 row clears all shown markers and resets every row to the unselected
        // colours.
        if(categoryInfo.getName().equals("清除")){
            selectedMarkers.clear();
            map.refreshMapMarkersAsync(selectedMarkers);
            for (int i=0;i<adapter.getCount();i++){
                CategoryInfo row = adapter.getItem(i);
                row.setTextColor(R.color.grey7);
                row.setBackgroudColor(R.color.touming);
            }
            adapter.notifyDataSetChanged();

        }else {


            // A row's selection state lives in its background colour id: touming means unselected,
            // so the tap selects it and shows that category's markers, otherwise it deselects and
            // removes them.
            if (categoryInfo.getBackgroudColor() == R.color.touming) {

                categoryInfo.setTextColor(R.color.white);
                categoryInfo.setBackgroudColor(R.color.colorPrimaryPress);
                // An empty category skips the map refresh, but the colours still toggle.
                if (categoryMarkers.get(categoryInfo.getName()).size() != 0) {
                    selectedMarkers.addAll(categoryMarkers.get(categoryInfo.getName()));
                    map.refreshMapMarkersAsync(selectedMarkers);
                }
            } else {
                categoryInfo.setTextColor(R.color.grey7);
                categoryInfo.setBackgroudColor(R.color.touming);
                if (categoryMarkers.get(categoryInfo.getName()).size() != 0) {
                    selectedMarkers.removeAll(categoryMarkers.get(categoryInfo.getName()));
                    map.refreshMapMarkersAsync(selectedMarkers);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void expandLeftMenu() {
        // Animates from 0 to 150dp over 200 ms, handing each value to the listener;
        // collapseLeftMenu runs the same range backwards.
        ValueAnimator valueAnimator=ValueAnimator.ofInt(0, DensityUtil.dip2px(getContext(),150));
        valueAnimator.addUpdateListener(new PanelWidthUpdateListener(this));
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }



    private void collapseLeftMenu() {
        ValueAnimator valueAnimator=ValueAnimator.ofInt(DensityUtil.dip2px(getContext(),150), 0);
        valueAnimator.addUpdateListener(new PanelWidthAnimationListener(this));
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }



    @Override
    public void setCategory(List<CategoryInfo> categoryInfos) {
        // Drops the 全景点 category and appends a 清除 row with no points, so the clear row gets an
        // empty marker list in categoryMarkers.
        List<CategoryInfo> categoryInfolist=new ArrayList<>();
        for(CategoryInfo categoryInfo:categoryInfos){
            if(!categoryInfo.getName().equals("全景点")){
                categoryInfolist.add(categoryInfo);
            }
        }
        CategoryInfo clearCategory = new CategoryInfo();
        clearCategory.setName("清除");

        ArrayList<PointInfo> pointInfoList = new ArrayList<PointInfo>();
        clearCategory.setGeometry(pointInfoList);

        categoryInfolist.add(clearCategory);

        for(CategoryInfo categoryInfo:categoryInfolist){

            String text = "";

            // Shadows the markers field; each category gets its own new list.
            ArrayList<MapMarker> markers = new ArrayList<>();

            for(PointInfo pointInfo:categoryInfo.getGeometry()) {
                text = pointInfo.getCoordinate();
                // Coordinate text such as "[106.5,29.5]" loses its brackets and splits on commas
                // into {106.5, 29.5}.
                String[] v = text.replace("[", "").replace("]", "").split(",");
                double[] p = {Double.parseDouble(v[0]), Double.parseDouble(v[1])};
                float[] ps = RectUtil.map2World2f(map, p);

                // The default icon is cqjt_clear; the switch swaps it by category name, and names
                // not listed keep the default.
                MapMarker mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.cqjt_clear), RectUtil.getRectF(getActivtiy()));
                switch (categoryInfo.getName()){
                    case "清除":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.cqjt_clear), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "餐饮":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_food), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "住宿":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_shusu), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "出行":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_chuxing), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "文体娱乐":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_wenti), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "金融服务":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_cash), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "生活服务":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_shenghuo), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "教育":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_jiaoyu), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "医疗":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_yiliao), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "旅游":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_lvyou), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "公共服务设施":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_gonggong), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "购物":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_shopping), RectUtil.getRectF(getActivtiy()));
                        break;
                    case "全景点":
                        mapMarker = new MapMarker(ps, BitmapFactory.decodeResource(getResources(), R.drawable.jd_shopping), RectUtil.getRectF(getActivtiy()));
                        break;
                    default:
                        break;
                }
                markers.add(mapMarker);
            }
            // Keyed by name, so two categories with the same name keep only the later list.
            categoryMarkers.put(categoryInfo.getName(), markers);
        }
        TypeAdapter adapter = new TypeAdapter(this, getContext(), R.layout.map3d_left_item, categoryInfolist);
        leftListView.setAdapter(adapter);
    }

    /**
     * This and the other empty callbacks below are not used by this fragment.
     */
    @Override
    public void onRecvList(ArrayList<DataInfo> arrayList, ArrayList<ArrayList<DataInfo>> arrayLists) {

    }

    @Override
    public Object asyncRecvData(ArrayList<DataInfo> arrayList, ArrayList<MapData> mapDatas) {
        // Only the first MapData is drawn; an empty list draws nothing.
        if(mapDatas.size()>=1) {
            drawPolygons(mapDatas.get(0));
        }


        return null;
    }

    @Override
    public void onRecvEnd(ArrayList<String> arrayList, int i) {

        handler.sendEmptyMessage(1);
        // Centres the map on the centerPoint argument once the request ends.
        map.animateToLonlat(centerPoint);

    }

    @Override
    public void onRecvData(ArrayList<DataInfo> arrayList, Object o) {

    }

    @Override
    public void asyncProgress(float v) {

    }

    @Override
    public void asyncStringMessage(String s) {

    }


}
