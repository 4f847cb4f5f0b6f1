/*
 * Handles the version-check response. It parses it as JSON and shows the update dialog when the
 * server's versionCode is higher, and otherwise may toast that the app is current.
 */
package com.zalmevex.update;

import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback implements StringCallback {

    final AppUpdater updater;

    VersionCheckCallback(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onError(Call call, IOException e) {
        // For network failures the listener gets onEndRequest first, then onError.
        if (updater.getUpdateListener() != null) {
            updater.getUpdateListener().onEndRequest();
            updater.getUpdateListener().onError();
        }
    }

    @Override
    public void onSuccess(Call call, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Strictly less than: 12 against 13 shows the dialog, while 12 against 12 counts as
            // current.
            if (updater.getVersionCode() < jsonObject.getLong("versionCode")) {
                //需要更新
                updater.showUpdateDialog(jsonObject);
            } else {
                if (updater.isShowError()) {
                    ToastUtil.showShort(updater.getActivity().getApplicationContext(), "当前版本为最新");
                }
            }
        } catch (JSONException e) {
            // Covers bad JSON and keys missing here or in showUpdateDialog; here onError comes
            // first and the finally block then sends onEndRequest, the reverse of the
            // network-error order.
            e.printStackTrace();
            if (updater.getUpdateListener() != null) {
                updater.getUpdateListener().onError();
            }

        } finally {
            if (updater.getUpdateListener() != null) {
                updater.getUpdateListener().onEndRequest();
            }
        }
    }
}
