/*
 * Callback that fetches data for one key and returns it through the given listener.
 */
package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil;

public interface FloorMapViewCallGetData {
    void callGetData(MapDataUtil.OnRecvDataLitener onRecvDataLitener, String dataKey);
}
