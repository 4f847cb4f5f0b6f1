/*
 * Binds each search result to a row of the fragment's result list: name, address, a distance from
 * the fragment's last location, and a dial button. convert casts each item to PlaceBean and passes
 * it to bindItem. lastLocation is read from the fragment at bind time, so rows bound before any
 * location is known show no distance.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapUtils;

import java.util.List;

class SearchResultAdapter extends QuickAdapter {
    final Map2dFragment fragment;

    SearchResultAdapter(Map2dFragment map2dFragment, Context context, int layoutResId, List list) {
        super(context, layoutResId, list);
        fragment = map2dFragment;

    }

    protected void bindItem(BaseAdapterHelper baseAdapterHelper, PlaceBean placeBean) {
        if (placeBean != null) {
            // An empty name or address clears that field's text.
            if (!TextUtils.isEmpty(placeBean.getName())) {
                baseAdapterHelper.setText(R.id.name, placeBean.getName());
            } else {
                baseAdapterHelper.setText(R.id.name, "");
            }
            if (!TextUtils.isEmpty(placeBean.getAddressName())) {
                baseAdapterHelper.setText(R.id.address, placeBean.getAddressName());
            } else {
                baseAdapterHelper.setText(R.id.address, "");
            }
            if (placeBean.getLocation() != null) {
                // A distance is computed only when both the place and the last location exist;
                // otherwise the field gets empty text.
                if (fragment.lastLocation != null) {
                    double[] gps = LocationHelper.convertBaiduToGPS(fragment.lastLocation);
                    // The place array is passed index 1 then 0, the converted location index 0
                    // then 1; the distance times 1000 is shown unformatted.
                    baseAdapterHelper.setText(R.id.distance, "" + MapUtils.GetDistance(placeBean.getLocation()[1], placeBean.getLocation()[0], gps[0], gps[1]) * 1000);
                } else {
                    baseAdapterHelper.setText(R.id.distance, "");
                }
            } else {
                baseAdapterHelper.setText(R.id.distance, "");
            }
            baseAdapterHelper.setOnClickListener(R.id.call_phone, new DialClickListener(this, placeBean));
        }
    }


    @Override
    protected void convert(BaseAdapterHelper baseAdapterHelper, Object obj) {
        // The cast requires PlaceBean items, which showSearchResultList supplies.
        bindItem(baseAdapterHelper, (PlaceBean) obj);
    }
}
