/*
 * Click handler that passes one department row's telephone number to the search presenter,
 * reaching the presenter through the adapter's activity.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.view.View;

import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;

class CallPhoneListener implements View.OnClickListener {
	final PoiAdapter adapter;
	final DepartmentInfo poi;

	CallPhoneListener(PoiAdapter poiAdapter, DepartmentInfo departmentInfo) {
		adapter = poiAdapter;
		poi = departmentInfo;
	}

	public void onClick(View view) {
		adapter.activity.searchPresenter.callPhone(poi.getTelephone());
	}
}
