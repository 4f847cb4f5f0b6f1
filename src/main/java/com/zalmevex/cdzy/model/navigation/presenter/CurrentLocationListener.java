/*
 * Handles the fix requested by InputPositionPresenter.getNowLocation. It stops the helper, keeps
 * the raw fix on the presenter and wraps the converted coordinates in a LocationBean for the view.
 * It then closes the loading dialog that getNowLocation opened.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.utils.LocationCallback;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.commons.libs.LoadingDialog;

class CurrentLocationListener implements LocationCallback {
    final InputPositionPresenter presenter;

    CurrentLocationListener(InputPositionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLocation(BDLocation location) {
        presenter.locationHelper.stop();
        presenter.currentLocation = location;
        LocationBean locationBean = new LocationBean();
        locationBean.setType(1);
        locationBean.setName("我的位置");

        // Index 0 is read as latitude and index 1 as longitude, the reverse of the activity's
        // mapCenter order.
        double[] latLon = LocationHelper.convertBaiduToGPS(presenter.currentLocation);
        locationBean.setLat(latLon[0]);
        locationBean.setLon(latLon[1]);
        presenter.getView().setLocation(locationBean);
        LoadingDialog.disMissDialog();
    }

}
