/*
 * Holds the initial scale and centre computed for one floor, which onRecvData reads back when
 * loading ends.
 */
package com.zalmevex.cdzy.map;

public class MapViewState {
    /**
     * 记录地图的状态
     *
     */

    public MapViewState(MapDataController owner) {
        super();
        this.owner = owner;
    }

    final MapDataController owner;
    float scale;
    float[] center;
}
