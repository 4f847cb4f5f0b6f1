/*
 * Binds one row per date group in the party list: each row shows the date and holds a nested
 * ListView filled by a PartyItemAdapter with that day's items. Row taps on the nested list go to
 * SchoolPartyActivity.onItemClick.
 */
package com.zalmevex.cdzy.model.schoolparty.activity;

import android.content.Context;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.commons.util.ListViewUtil;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyGroup;
import com.zalmevex.cqjd.R;

import java.util.List;

class PartyGroupAdapter extends QuickAdapter<PartyGroup> {
    final SchoolPartyActivity activity;

    PartyGroupAdapter(SchoolPartyActivity activity, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.activity = activity;
    }

    protected void bindGroup(BaseAdapterHelper helper, PartyGroup bean) {
        helper.setText(R.id.data, bean.getDate());
        ListView list = helper.getView(R.id.child_list_view);
        // A new item adapter is built on every bind, including when a recycled row is bound again.
        PartyItemAdapter itemAdapter = new PartyItemAdapter(this, activity.getContext(), R.layout
                .school_party_child_item, bean.getDetail());
        list.setAdapter(itemAdapter);
        list.setOnItemClickListener(activity);
        // Runs after setAdapter so the helper measures this group's items.
        ListViewUtil.setListViewHeightBasedOnChildren(list);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, PartyGroup item) {
        bindGroup(helper, item);
    }
}
