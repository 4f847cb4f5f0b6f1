package com.zalmevex.update;

import android.app.Dialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateClickListener implements View.OnClickListener {

    final AppUpdater updater;
    final Dialog dialog;
    final JSONObject object;

    UpdateClickListener(AppUpdater updater, Dialog dialog, JSONObject object) {
        this.updater = updater;
        this.dialog = dialog;
        this.object = object;
    }

    @Override
    public void onClick(View view) {

        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            updater.downloadApk(updater.getHost()+ object.getString("downUrl"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
