/*
 * Binds one party item row inside a date group: combined date and time, title and address, plus a
 * location control that returns the item to the caller through ItemDetailClickListener.
 */
package com.zalmevex.cdzy.model.schoolparty.activity;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
import com.zalmevex.cqjd.R;

import java.util.List;

class PartyItemAdapter extends QuickAdapter<PartyItem> {
    final PartyGroupAdapter group;

    PartyItemAdapter(PartyGroupAdapter group, Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
        this.group = group;
    }

    protected void bindItem(BaseAdapterHelper helper, PartyItem bean) {
        // Date and time are joined with no separator, and a null part prints as the text null.
        helper.setText(R.id.datatime, bean.getDate() + bean.getTime());
        helper.setText(R.id.name, bean.getTitle());
        helper.setText(R.id.address, bean.getAddress());
        helper.setOnClickListener(R.id.location, new ItemDetailClickListener(this, bean));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, PartyItem item) {
        bindItem(helper, item);
    }
}
