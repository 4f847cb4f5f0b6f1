/*
 * Swaps the controller's displayed layers when the map scale crosses the threshold registered in
 * refleshData. When isMax is true, it shows detail texts and hides models; otherwise it shows
 * overview texts with models. Line texts and polygons are refreshed either way. It works directly
 * on the controller's package-visible fields, so it acts on whichever floor was last unpacked.
 */
package com.zalmevex.cdzy.map;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapController.OnScaleListener;

class ScaleChangeListener implements OnScaleListener {
// 拉伸尺度改变事件

    final MapDataController owner;

    ScaleChangeListener(MapDataController owner){
        this.owner = owner;
    }

    @Override
    public void onScale(MapController mapController, float curScale,
                        boolean isMax) {
// 将当前的标注更换成对应的文本集合
// 提供总揽和细节不同的文本标记
// 当地图拉伸到了一个阈值时需要将标签文本变为细节文本集合

        if (isMax) {
            // currentTexts is refilled in place rather than replaced, keeping the same list object
            // that refleshData passed to the map.
            owner.currentTexts.clear();
            owner.lMap.refreshMapModelsAsync(null);
            owner.lMap.refreshMapPolygonsAsync(owner.polygon);
            owner.currentTexts.addAll(owner.detailTexts);
        } else {
            owner.currentTexts.clear();
            owner.lMap.refreshMapModelsAsync(owner.model);
            owner.currentTexts.addAll(owner.overviewTexts);
        }
        owner.currentTexts.addAll(owner.lineTexts);
        owner.lMap.refreshMapPolygonsAsync(owner.polygon);
        owner.lMap.refreshMapTextsAsync(owner.currentTexts);
        owner.currentMarkers = owner.markers;

    }

}
