/*
 * Binds the rows of the child-notice list nested inside a MessageAdapter row. Each MessageChild
 * fills a title, content and image, and tapping the row opens its URL through ChildClickListener.
 * The listener reaches the activity through the stored parent adapter.
 */
package com.zalmevex.cdzy.model.message.activity;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.model.message.model.MessageChild;
import com.zalmevex.cqjd.R;

import java.util.List;

class ChildAdapter extends QuickAdapter {
    final MessageAdapter adapter;

    ChildAdapter(MessageAdapter adapter, Context context, int resLayout, List data) {
        super(context, resLayout, data);
        this.adapter = adapter;
    }

    protected void bindChild(BaseAdapterHelper holder, MessageChild child) {
        holder.setText(R.id.news_child_title, child.getTitle());
        holder.setText(R.id.news_child_message, child.getContent());
        SimpleDraweeView newsImage = holder.getView(R.id.news_child_image);
        newsImage.setImageURI(Uri.parse(child.getImg()));
        holder.setOnClickListener(R.id.linear_child_message, new ChildClickListener(this, child));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object item) {
        // The adapter uses raw types, so every item in the data list must be a MessageChild or
        // this cast throws ClassCastException.
        bindChild(helper, ((MessageChild) item));
    }
}
