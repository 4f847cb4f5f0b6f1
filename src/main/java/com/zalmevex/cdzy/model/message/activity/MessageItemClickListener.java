/*
 * Click handler for the see_message link in rows without children. It opens WebActivity with the
 * message URL under the "URL" extra, using the activity the adapter holds.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.message.model.Message2;

class MessageItemClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    final Message2 message;

    MessageItemClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(new Intent(adapter.activity.getContext(), WebActivity.class).putExtra("URL", message.getUrl()));
    }
}
