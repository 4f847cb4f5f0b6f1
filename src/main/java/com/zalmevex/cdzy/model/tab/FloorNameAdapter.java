/*
 * List adapter that fills each row of the floor list with a floor name string, built on
 * QuickAdapter's view-holder helper.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cqjd.R;

import java.util.List;

class FloorNameAdapter extends QuickAdapter<String> {

    final Map2dFragment host;


    FloorNameAdapter(Map2dFragment h, Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
        host = h;
    }


    /**
     * Protected so a subclass can change how a row shows its name; convert calls it once for each
     * row the list binds.
     */
    protected void bindFloorName(BaseAdapterHelper helper, String floorName) {
        helper.setText(R.id.floor_name, floorName);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, String item) {
        bindFloorName(helper, item);
    }
}
