/*
 * List adapter for keyword search results. Each row gets a name, a distance from the presenter's
 * current location, and navigation and call buttons. A navigation tap returns the result to the
 * caller through SearchResultSelectListener.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapUtils;

import java.util.List;

class SearchResultAdapter extends QuickAdapter {
	final MapSearchActivity activity;

	SearchResultAdapter(MapSearchActivity mapSearchActivity, Context context, int layoutResId, List data) {
		super(context, layoutResId, data);
		activity = mapSearchActivity;
	}

	protected void convertResult(BaseAdapterHelper baseAdapterHelper, SearchResultBean searchResultBean) {
		// A null item leaves the row exactly as the reused view had it.
		if (searchResultBean != null) {
			if (!TextUtils.isEmpty(searchResultBean.getName())) {
				baseAdapterHelper.setText(R.id.name, searchResultBean.getName());
			} else {
				baseAdapterHelper.setText(R.id.name, "");
			}

			// A distance is shown only when the row has a coordinate and the presenter has a
			// current location. Otherwise the text is cleared.
			if (!TextUtils.isEmpty(searchResultBean.getCoordinate()) && activity.searchPresenter
					.getNowLocation() != null) {
				String lonLat[] = searchResultBean.getCoordinate().replace("[", "").replace("]", "").split(",");
				double currentLatLon[] = LocationHelper.convertBaiduToGPS(activity.searchPresenter.getNowLocation());
				// The arguments are in the same order as in PoiAdapter. A returned 1.2 is
				// multiplied by 1000 and displays as "1200.0".
				baseAdapterHelper.setText(R.id.distance, MapUtils.GetDistance(Double.parseDouble(lonLat[1]), Double
						.parseDouble(
						lonLat[0]), currentLatLon[0], currentLatLon[1]) * 1000D + "");
			} else {
				baseAdapterHelper.setText(R.id.distance, "");
			}

			// Rows without a coordinate get a null listener, so a recycled row can't keep a stale
			// navigation target.
			if (!TextUtils.isEmpty(searchResultBean.getCoordinate())) {
				baseAdapterHelper.setOnClickListener(R.id.navigation, new SearchResultSelectListener(this, searchResultBean));
			} else {
				baseAdapterHelper.setOnClickListener(R.id.navigation, null);
			}
			// Search results hold no phone number, so the call button on every row only shows a
			// toast.
			baseAdapterHelper.setOnClickListener(R.id.call_phone, new NoPhoneListener(this));
		}
	}

	@Override
	protected void convert(BaseAdapterHelper baseAdapterHelper, Object item) {
		// Items must be SearchResultBean, as MapSearchActivity.setSearchReslut supplies.
		convertResult(baseAdapterHelper, (SearchResultBean) item);
	}
}
