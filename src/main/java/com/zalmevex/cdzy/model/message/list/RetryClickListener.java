/*
 * Retry handler for the network-error dialog: re-sends the page request with the same append mode,
 * then closes the dialog.
 */
package com.zalmevex.cdzy.model.message.list;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

class RetryClickListener implements View.OnClickListener {
    final MessageListCallback callback;

    RetryClickListener(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View clickView) {
        callback.presenter.loadMessages(callback.append);//再次请求
        DialogHelper.dismissDialog();//隐藏提示框
    }
}
