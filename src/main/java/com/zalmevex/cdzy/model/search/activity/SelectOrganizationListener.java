/*
 * Navigation-button handler for a department result row. It returns that row's DepartmentInfo to
 * the caller and closes the search screen.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;

class SelectOrganizationListener implements View.OnClickListener {
	final PoiAdapter adapter;
	final DepartmentInfo poi;

	SelectOrganizationListener(PoiAdapter poiAdapter, DepartmentInfo departmentInfo) {
		adapter = poiAdapter;
		poi = departmentInfo;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		// Code 102 tells the caller to read "OrganizationBean".
		intent.putExtra("OrganizationBean", poi);
		adapter.activity.setResult(102, intent);
		// finish comes after setResult, because a result set once the activity is finishing would
		// not reach the caller.
		adapter.activity.finish();
	}
}
