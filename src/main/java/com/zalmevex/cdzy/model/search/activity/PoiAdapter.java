/*
 * List adapter for department search results. Each row gets a name, an address, a distance from
 * the presenter's current location, and navigation and call buttons. The button listeners send the
 * user's choice back through the owning MapSearchActivity.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapUtils;

import java.util.List;

class PoiAdapter extends QuickAdapter {
	final MapSearchActivity activity;

	PoiAdapter(MapSearchActivity mapSearchActivity, Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
		activity = mapSearchActivity;
	}

	/**
	 * A null or empty name or address is shown as an empty string rather than left unset, so a
	 * reused row can't keep an earlier row's text.
	 */
	protected void convertPoi(BaseAdapterHelper baseAdapterHelper, DepartmentInfo departmentInfo) {
		if (!TextUtils.isEmpty(departmentInfo.getName()))
			baseAdapterHelper.setText(R.id.name, departmentInfo.getName());
		else
			baseAdapterHelper.setText(R.id.name, "");
		if (!TextUtils.isEmpty(departmentInfo.getAddress()))
			baseAdapterHelper.setText(R.id.address, departmentInfo.getAddress());
		else
			baseAdapterHelper.setText(R.id.address, "");
		if (!TextUtils.isEmpty(departmentInfo.getTelephone()))
			baseAdapterHelper.setOnClickListener(R.id.call_phone, new CallPhoneListener(this, departmentInfo));
		// Distance is set only when both the row's coordinate and the current location exist.
		// Otherwise the distance text is cleared.
		if (!TextUtils.isEmpty(departmentInfo.getCoordinate()) && activity.searchPresenter
				.getNowLocation() != null) {
			// The stored coordinate's brackets are removed and it is split at the comma. Fewer
			// than two parts, or a non-numeric part, throws while the row binds.
			String lonLat[] = departmentInfo.getCoordinate().replace("[", "").replace("]", "").split(",");
			// The presenter's location is converted before use, and its two results are passed in
			// index order.
			double currentLatLon[] = LocationHelper.convertBaiduToGPS(activity.searchPresenter.getNowLocation());
			// The coordinate's second part is passed before its first. The result is multiplied by
			// 1000 and shown with Java's default double format, so a returned 0.25 appears as
			// "250.0".
			baseAdapterHelper.setText(R.id.distance, MapUtils.GetDistance(Double.parseDouble(lonLat[1]), Double.parseDouble(
					lonLat[0]), currentLatLon[0], currentLatLon[1]) * 1000D + "");
		} else
			baseAdapterHelper.setText(R.id.distance, "");
		// Clearing the listener for rows without a coordinate keeps a recycled row from navigating
		// to an earlier row's place.
		if (!TextUtils.isEmpty(departmentInfo.getCoordinate()))
			baseAdapterHelper.setOnClickListener(R.id.navigation, new SelectOrganizationListener(this, departmentInfo));
		else
			baseAdapterHelper.setOnClickListener(R.id.navigation, null);
		// This handler is set on every row. For an empty number it shows a toast instead of
		// opening the dialer.
		baseAdapterHelper.setOnClickListener(R.id.call_phone, new DialListener(this, departmentInfo));
	}

	@Override
	protected void convert(BaseAdapterHelper baseAdapterHelper, Object item) {
		// Items must be DepartmentInfo, as MapSearchActivity.setResult supplies.
		convertPoi(baseAdapterHelper, (DepartmentInfo) item);
	}
}
