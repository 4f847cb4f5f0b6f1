/*
 * Opens WebActivity for one child notice, walking from ChildAdapter to MessageAdapter to
 * MessageActivity to get a context. The "URL" extra key must match the key WebActivity reads.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.message.model.MessageChild;

class ChildClickListener implements View.OnClickListener {
    final ChildAdapter adapter;
    final MessageChild child;

    ChildClickListener(ChildAdapter adapter, MessageChild child) {
        this.adapter = adapter;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        adapter.adapter.activity.startActivity(new Intent(adapter.adapter.activity.getContext(), WebActivity.class).putExtra("URL", child.getUrl()));
    }
}
