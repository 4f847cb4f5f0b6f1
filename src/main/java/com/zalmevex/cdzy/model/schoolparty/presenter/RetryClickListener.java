/*
 * Retry button for the network error dialog: it sends the same request again through the
 * presenter, then dismisses the dialog.
 */
package com.zalmevex.cdzy.model.schoolparty.presenter;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

class RetryClickListener implements View.OnClickListener {
    final PartyCallback callback;

    RetryClickListener(PartyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.presenter.request(callback.zoneId);
        DialogHelper.dismissDialog();

    }
}
