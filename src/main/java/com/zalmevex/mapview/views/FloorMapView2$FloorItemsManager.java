package com.zalmevex.mapview.views;

import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20$DataInfo;

import java.util.ArrayList;

/**
 * Stateless helper that forwards to the items held by the floor view; nothing is drawn until
 * showFloorItems is called.
 */
public class FloorMapView2$FloorItemsManager {
    final FloorMapView2 floorMapView;

    public FloorMapView2$FloorItemsManager(FloorMapView2 floorMapView) {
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
     * Call only once a current DataInfo is set, since its dataKeys are read directly. Replaces the
     * group's labels on the shown keys.
     */
    public void setLabel(String groupKey, MapLabel label) {
        floorMapView.floorView.floorItems.clearLabels(floorMapView.floorView.getCurrentDataInfo().dataKeys,groupKey);
        floorMapView.floorView.floorItems.addLabel(floorMapView.floorView.getCurrentDataInfo().dataKeys,groupKey,label);
    }

    public void setLabel(String span_unit_keys, String groupKey, MapLabel label) {
        // Clearing before adding makes this a replace: the group ends up holding only this label.
        floorMapView.floorView.floorItems.clearLabels(span_unit_keys,groupKey);
        floorMapView.floorView.floorItems.addLabel(span_unit_keys,groupKey,label);
    }

    public ArrayList<MapLabel> getLabels() {
        MapDataUtil20$DataInfo dataInfo = floorMapView.floorView.getCurrentDataInfo();
        // With nothing shown, a new empty list is returned, never null.
        if (dataInfo == null || dataInfo.dataKeys == null) return new ArrayList<MapLabel>();
        return floorMapView.floorView.floorItems.getLabels(dataInfo.dataKeys);
    }
    public ArrayList<MapLine> getLines() {
        MapDataUtil20$DataInfo dataInfo = floorMapView.floorView.getCurrentDataInfo();
        if (dataInfo == null || dataInfo.dataKeys == null) return new ArrayList<MapLine>();
        return floorMapView.floorView.floorItems.getLines(dataInfo.dataKeys);
    }

    public void clear() {
        // Uses the no-argument clears, unlike setLabel, which clears one key and group only.
        floorMapView.floorView.floorItems.clearLabels();
        floorMapView.floorView.floorItems.clearLines();

    }

    public void setCurrentDataInfo(MapDataUtil20$DataInfo dataInfo){
        floorMapView.floorView.setCurrentDataInfo(dataInfo);
    }

    /**显示Labels和Lines到地图上*/
    public void showFloorItems() {
        // Only items under the current dataKeys are pushed to the map, and the refresh is
        // asynchronous.
        floorMapView.lMap.refreshMapLabelsAsync(floorMapView.floorView.floorItems.getLabels(floorMapView.floorView.getCurrentDataInfo().dataKeys));
        floorMapView.lMap.refreshMapLinesAsync(floorMapView.floorView.floorItems.getLines(floorMapView.floorView.getCurrentDataInfo().dataKeys));
    }
}
