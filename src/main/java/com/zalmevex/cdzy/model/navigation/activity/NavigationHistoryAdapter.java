/*
 * Shows saved routes in the history list of NavigationOptionsActivity. Each row gets the names of
 * the route's start and end locations. The list comes from setHistory there, and taps on rows are
 * handled by that activity's onItemClick.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.cqjd.R;

import java.util.List;

class NavigationHistoryAdapter extends QuickAdapter {

    final NavigationOptionsActivity activity;

    NavigationHistoryAdapter(NavigationOptionsActivity activity, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.activity = activity;
    }

    protected void bindHistoryItem(BaseAdapterHelper helper, NavigationRoute navigationRoute) {
        // Both endpoints of a stored route must be non-null, or this line throws when the row is
        // drawn.
        helper.setText(R.id.start_location, navigationRoute.getStartLocation().getName());
        helper.setText(R.id.end_location, navigationRoute.getEndLocation().getName());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object data) {
        this.bindHistoryItem(helper, (NavigationRoute) data);
    }
}
