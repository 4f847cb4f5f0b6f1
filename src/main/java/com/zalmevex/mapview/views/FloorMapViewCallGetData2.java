package com.zalmevex.mapview.views;

import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.util.ArrayList;

/**
 * The implementation fetches data for several keys and reports it through the given listener.
 */
public interface FloorMapViewCallGetData2 {
    /**
     * 回调获取数据
     * @param onRecvDataListener 回调监听
     * @param dataKeys 多选的key的ArrayList
     */
    void callGetData(MapDataUtil20.OnRecvDataLitener onRecvDataListener, ArrayList<String> dataKeys);
}
