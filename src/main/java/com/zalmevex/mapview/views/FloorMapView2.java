/*
 * Builds a floor map layout: a full-size MapView with compass, measure and zoom controls, with a
 * FloorView2 laid over its top edge. Most public methods forward to the FloorView2, which holds
 * the data keys, the data-loading listeners and the floor list's visibility. Both views share one
 * LMap. The nested FloorItemsManager edits the floor view's labels and lines, grouped by data
 * keys. It then pushes the items under the currently shown keys to that LMap.
 */
package com.zalmevex.mapview.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import java.util.ArrayList;

/**
 * 楼层地图，包含一个MapView和一个FloorView2
 */
public class FloorMapView2 extends RelativeLayout {
    MapView.LMap lMap;
    private MapView mapView;
    FloorView2 floorView;

    public FloorMapView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public FloorMapView2(Context context) {
        super(context);
        init();
    }


    /**
     * The context must be an Activity, because it is cast to one to read the display metrics; any
     * other Context throws ClassCastException. The MapView is added before the floor view, so the
     * floor view is drawn on top of it. The floor view receives the same LMap instance, so both
     * work on one map.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        mapView = new MapView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(layoutParams);
        addView(mapView);
        lMap = mapView.getLMap();
        MapController.MapInitStruct mapInitStruct = lMap.createDefaultInitStruct();
        lMap.initMapView(mapInitStruct);
        // The compass and both zoom buttons each get a normal bitmap and a highlighted variant
        // made from that same bitmap.
        lMap.showCompass(true, ImageUtil.createCompassImage(100), ImageUtil.createBitmapHighlighted(ImageUtil.createCompassImage(100)));
        lMap.showMeasure(true, Color.BLUE, Color.RED);
        Bitmap bmp_plus = ImageUtil.createZoomBitmap(20.0F, true);
        Bitmap bmp_sub = ImageUtil.createZoomBitmap(20.0F, false);
        lMap.showZoomView(true, bmp_plus, ImageUtil.createBitmapHighlighted(bmp_plus), bmp_sub, ImageUtil.createBitmapHighlighted(bmp_sub));


        floorView = new FloorView2(getContext(), lMap);
        // Full width but only as tall as its content; with no layout rules it sits at the
        // top-left, over the map.
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        floorView.setLayoutParams(layoutParams1);
        addView(floorView);
    }

    /**
     * 显示空间单元函数
     *
     * @param dataKeys 指定的空间单元的key
     * @param callId   调用的Id
     */
    public void showMap(String dataKeys, String callId) {
        floorView.showMap(dataKeys, callId);
    }


    public void setCallGetDataListener(FloorMapViewCallGetData2 callGetDataListener) {
        floorView.setCallGetDataListener(callGetDataListener);
    }

    public void setOnRecvDataListener(MapDataUtil20.OnRecvDataLitener onRecvDataLitener) {
        floorView.setRecvDatListener(onRecvDataLitener);
    }

    public void setOnChangeDataKeysListener(FloorMapView2.OnChangeDataKeysListener onChangeDataKeysListener) {
        floorView.setOnChangeDataKeysListener(onChangeDataKeysListener);
    }

    /**
     * Calls show or disapear only when the visibility would actually change, so repeating the same
     * flag does nothing.
     */
    public void showFloorList(boolean isShow) {
        if (isShow) {
            if (!floorView.isVisible()) {
                floorView.show();
            }
        } else {
            if (floorView.isVisible()) {
                floorView.disapear();
            }
        }
    }

    /**
     * 根据DataKeys显示Items
     */
    public boolean showDataKeys(String dataKeys) {
        return floorView.showDataKeys(dataKeys);
    }

    public MapDataUtil20.DataInfo getCurrentShowDataInfo() {
        return floorView.getCurrentDataInfo();
    }

    /**
     * Returns a new manager on every call; a manager holds only this view, so all managers edit
     * the same floor items.
     */
    public FloorMapView2.FloorItemsManager getFloorItemManager() {
        return new FloorMapView2.FloorItemsManager(this);
    }


    public FloorView2 getFloorView(){
        return floorView;
    }


    public MapView getMapView() {
        return mapView;
    }

    public MapView.LMap getLMap() {
        return lMap;
    }
public static class FloorItemsManager {
    final FloorMapView2 floorMapView;

    public FloorItemsManager(FloorMapView2 floorMapView) {
        this.floorMapView = floorMapView;
    }


    /**添加线到指定的空间单元*/
    public void addLine(String span_unit_keys, String groupKey, MapLine line) {
        floorMapView.floorView.floorItems.addLine(span_unit_keys,groupKey,line);
    }

    public void addLabel(String span_unit_keys, String groupKey, MapLabel label) {
        floorMapView.floorView.floorItems.addLabel(span_unit_keys,groupKey,label);
    }

    /**
     * Replaces this group's labels under the currently shown dataKeys with the single label;
     * unlike getLabels, this needs getCurrentDataInfo to be non-null.
     */
    public void setLabel(String groupKey, MapLabel label) {
        floorMapView.floorView.floorItems.clearLabels(floorMapView.floorView.getCurrentDataInfo().dataKeys,groupKey);
        floorMapView.floorView.floorItems.addLabel(floorMapView.floorView.getCurrentDataInfo().dataKeys,groupKey,label);
    }

    public void setLabel(String span_unit_keys, String groupKey, MapLabel label) {
        floorMapView.floorView.floorItems.clearLabels(span_unit_keys,groupKey);
        floorMapView.floorView.floorItems.addLabel(span_unit_keys,groupKey,label);
    }

    /**
     * Returns an empty list when no data is shown, so callers never receive null.
     */
    public ArrayList<MapLabel> getLabels() {
        MapDataUtil20.DataInfo dataInfo = floorMapView.floorView.getCurrentDataInfo();
        if (dataInfo == null || dataInfo.dataKeys == null) return new ArrayList<MapLabel>();
        return floorMapView.floorView.floorItems.getLabels(dataInfo.dataKeys);
    }
    public ArrayList<MapLine> getLines() {
        MapDataUtil20.DataInfo dataInfo = floorMapView.floorView.getCurrentDataInfo();
        if (dataInfo == null || dataInfo.dataKeys == null) return new ArrayList<MapLine>();
        return floorMapView.floorView.floorItems.getLines(dataInfo.dataKeys);
    }

    /**
     * Clears the labels and lines under every key, not just the current ones. It does not call the
     * LMap, so showFloorItems must run to push the change to the map.
     */
    public void clear() {
        floorMapView.floorView.floorItems.clearLabels();
        floorMapView.floorView.floorItems.clearLines();

    }

    /**
     * Changes which dataKeys getLabels, getLines and the group-only setLabel act on.
     */
    public void setCurrentDataInfo(MapDataUtil20.DataInfo dataInfo){
        floorMapView.floorView.setCurrentDataInfo(dataInfo);
    }

    /**显示Labels和Lines到地图上*/
    public void showFloorItems() {
        // Only items under the current dataKeys are pushed to the map (none while no data is
        // shown), and the refresh is asynchronous.
        floorMapView.lMap.refreshMapLabelsAsync(getLabels());
        floorMapView.lMap.refreshMapLinesAsync(getLines());
    }
}
/**
 * Receives the new dataKeys string; it is registered through setOnChangeDataKeysListener and kept
 * by the floor view.
 */
public interface OnChangeDataKeysListener {
    void onChangeDataKeys(String dataKeys);
}
}
