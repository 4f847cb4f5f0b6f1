/*
 * Receives a location fix asked for by SearchPresenter.startLocation, stores it on the presenter
 * and stops the location helper. It then runs the waiting request: a keyword search when
 * keywordSearch is true, and otherwise a child-department request, where query holds the parent
 * id.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.baidu.location.BDLocation;

class SearchLocationListener implements com.zalmevex.cdzy.utils.LocationCallback {
    final SearchPresenter presenter;
    final boolean keywordSearch;

    SearchLocationListener(SearchPresenter presenter, boolean keywordSearch, String query) {
        this.presenter = presenter;
        this.keywordSearch = keywordSearch;
        this.query = query;
    }

    final String query;

    @Override
    public void onLocation(BDLocation location) {
        presenter.nowLocation = location;
        presenter.locationHelper.stop();
        if(keywordSearch) {
            presenter.search(query);
        }else{
            presenter.requestSecondDepartment(query);
        }
    }
}
