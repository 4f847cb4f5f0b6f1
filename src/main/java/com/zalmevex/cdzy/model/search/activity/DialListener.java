/*
 * Click handler for a result row's call button. It opens the phone dialer on the row's number, or
 * shows a toast when the row has none.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.commons.util.ToastUtil;

class DialListener implements View.OnClickListener {
	final PoiAdapter adapter;
	final DepartmentInfo poi;

	DialListener(PoiAdapter poiAdapter, DepartmentInfo departmentInfo) {
		adapter = poiAdapter;
		poi = departmentInfo;
	}

	public void onClick(View view) {
		// A null or empty telephone takes the toast branch, which shows a short "no phone number"
		// message.
		if (!TextUtils.isEmpty(poi.getTelephone())) {
			// ACTION_DIAL only fills in the dialer with the number; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + poi.getTelephone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adapter.activity.startActivity(intent);
		} else {
			ToastUtil.showShort(adapter.activity.getContext(), "无电话号码");
		}
	}
}
