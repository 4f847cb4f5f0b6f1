/*
 * Fills a list row for each LocationBean by writing its name into the title view of the row layout
 * that was passed in. The library's convert hook calls bindLocationItem once for each row it
 * draws.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cqjd.R;

import java.util.List;

class InputPositionAdapter extends QuickAdapter {

    final InputPositionActivity activity;

    InputPositionAdapter(InputPositionActivity activity, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.activity = activity;
    }

    protected void bindLocationItem(BaseAdapterHelper helper,LocationBean bean){
        helper.setText(R.id.title,bean.getName());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object data) {
        // The cast expects every item in data to be a LocationBean. Any other type throws
        // ClassCastException when its row is drawn.
        bindLocationItem(helper,((LocationBean)data));
    }
}
