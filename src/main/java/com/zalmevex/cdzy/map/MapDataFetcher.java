/*
 * Starts an asynchronous map data request for the view on each call. The request uses the local
 * map file path built from the controller's context and mapName, the server's appMap_getMapData
 * endpoint, the requested data keys, and the parameter from URLUtil.getSkeyParam appended after
 * "&". Results go to the given listener.
 */
package com.zalmevex.cdzy.map;

import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapViewCallGetData2;

import java.util.ArrayList;

class MapDataFetcher implements FloorMapViewCallGetData2 {

    final MapDataController controller;

    MapDataFetcher(MapDataController controller) {
        this.controller = controller;
    }

    @Override
    public void callGetData(MapDataUtil20.OnRecvDataLitener onRecvDataLitener, ArrayList<String> dataKeys) {
        MapDataUtil20.asyncGetMapData(onRecvDataLitener, MapDataUtil20.getFilePath(controller.context, MapDataController.mapName),
                URLUtil.rootURL + "appMap_getMapData?", "xiaoyuan", dataKeys, "&" + URLUtil.getSkeyParam());
    }
}
