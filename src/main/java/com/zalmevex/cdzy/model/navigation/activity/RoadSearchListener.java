/*
 * Receives the route search result from CarParkGuidUtil and either asks the activity to draw the
 * route or shows a failure toast.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.zutils.CarParkGuidUtil;

class RoadSearchListener implements CarParkGuidUtil.GuidRoadListener {
    final NavigationResultActivity activity;

    RoadSearchListener(NavigationResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuidEndSelected() {

    }

    @Override
    public void onSearchRoadEnd(boolean status) {
        // On true the activity's showRoute is called; on false only a short toast appears and the
        // screen is left unchanged.
        if (status) {
            activity.showRoute();


        } else {
            ToastUtil.showShort(activity.getContext(), "导航失败!");
        }
    }

}
