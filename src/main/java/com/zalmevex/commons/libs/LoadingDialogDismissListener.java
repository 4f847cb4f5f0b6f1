/*
 * Dismiss callback that empties LoadingDialog's shared slot, however the dialog was closed, so a
 * fresh dialog is built next time.
 */
package com.zalmevex.commons.libs;

import android.content.DialogInterface;

final class LoadingDialogDismissListener implements DialogInterface.OnDismissListener {
    LoadingDialogDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoadingDialog.currentDialog = null;
    }
}
