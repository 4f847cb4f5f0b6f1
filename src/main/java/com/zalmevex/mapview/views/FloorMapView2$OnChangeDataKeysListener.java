package com.zalmevex.mapview.views;

/**
 * Receives dataKeys as one String, the same form that showMap and showDataKeys take.
 */
public interface FloorMapView2$OnChangeDataKeysListener {
    void onChangeDataKeys(String dataKeys);
}
