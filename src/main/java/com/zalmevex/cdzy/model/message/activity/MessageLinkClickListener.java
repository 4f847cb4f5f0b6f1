/*
 * Click handler for news1 in rows that have children. Like the other row listeners, it starts
 * WebActivity with the message URL under the "URL" key.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.message.model.Message2;

class MessageLinkClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message2 message;

    MessageLinkClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(new Intent(adapter.activity.getContext(), WebActivity.class).putExtra("URL", message.getUrl()));
    }
}
