/*
 * Click handler for news1 in rows without children. It starts WebActivity with the message URL
 * under the "URL" key, the same as the other two row listeners.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.message.model.Message2;

class MessageMoreClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message2 message;

    MessageMoreClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(new Intent(adapter.activity.getContext(), WebActivity.class).putExtra("URL", message.getUrl()));
    }
}
