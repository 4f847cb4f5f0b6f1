/*
 * Receives the result of a car-park route search and either redraws the host fragment's map
 * overlays or tells the user that navigation failed.
 */
package com.zalmevex.cdzy.model.tab;

import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.zutils.CarParkGuidUtil;

class CarParkRoadSearchListener implements CarParkGuidUtil.GuidRoadListener {

    final Map2dFragment host;


    CarParkRoadSearchListener(Map2dFragment h) {
        host = h;
    }


    @Override
    public void onSearchRoadEnd(boolean flag) {
        // A true flag redraws the overlays; false shows a short failure toast and leaves the
        // overlays unchanged.
        if (flag) {
            host.refreshOverlays();
        } else {
            ToastUtil.showShort(host.getContext(), "导航失败!");
        }
    }


    @Override
    public void onGuidEndSelected() {
    }
}
