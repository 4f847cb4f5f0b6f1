/*
 * Handles the update dialog's confirm button: it closes the dialog, then starts the download from
 * host plus the server's downUrl.
 */
package com.zalmevex.update;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateClickListener implements View.OnClickListener {

    final AppUpdater updater;
    final Dialog dialog;
    final JSONObject jsonObject;

    UpdateClickListener(AppUpdater updater, Dialog dialog, JSONObject jsonObject) {
        this.updater = updater;
        this.dialog = dialog;
        this.jsonObject = jsonObject;
    }

    @Override
    public void onClick(View view) {

        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // If downUrl is missing, the exception is only printed and no download starts, yet the
            // dialog is already closed.
            updater.downloadApk(updater.getHost()+ jsonObject.getString("downUrl"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
