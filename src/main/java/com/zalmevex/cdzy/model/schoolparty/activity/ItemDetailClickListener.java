/*
 * Sends the tapped item back to the activity that launched SchoolPartyActivity, with result code
 * 101 under the key SchoolPartyDetailsBean, then closes the list; SchoolPartyActivity.onItemClick
 * returns the same result for a row tap.
 */
package com.zalmevex.cdzy.model.schoolparty.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;

class ItemDetailClickListener implements View.OnClickListener {
    final PartyItem item;
    final PartyItemAdapter adapter;

    ItemDetailClickListener(PartyItemAdapter adapter, PartyItem bean) {
        this.adapter = adapter;
        this.item = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("SchoolPartyDetailsBean", item);
        adapter.group.activity.setResult(101, intent);
        adapter.group.activity.getActivtiy().finish();
    }
}
