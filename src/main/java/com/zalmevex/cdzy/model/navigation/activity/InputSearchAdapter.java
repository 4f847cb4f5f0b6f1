/*
 * Fills a list row for each SearchResultBean. The result's name goes into the name view, and its
 * coordinate string goes into the address view. The library's convert hook calls bindSearchItem
 * for each row it draws.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.cqjd.R;

import java.util.List;

class InputSearchAdapter extends QuickAdapter {
    final InputPositionActivity activity;

    InputSearchAdapter(InputPositionActivity activity, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.activity = activity;
    }

    protected void bindSearchItem(BaseAdapterHelper helper,SearchResultBean bean){
        helper.setText(R.id.name,bean.getName());
        helper.setText(R.id.address,bean.getCoordinate());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object data) {
        // Every item in data must be a SearchResultBean. Any other type fails the cast when its
        // row is bound.
        bindSearchItem(helper,((SearchResultBean)data));
    }
}
