/*
 * Dismisses the update dialog when its cancel button is tapped, and does nothing if the dialog is
 * already closed.
 */
package com.zalmevex.update;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AppUpdater updater;
    final Dialog dialog;

    CancelClickListener(AppUpdater updater, Dialog dialog) {
        this.updater = updater;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
