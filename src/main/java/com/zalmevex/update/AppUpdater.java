/*
 * Runs an app self-update in three steps. start() checks that a URL and handler are set, tells the
 * listener the request began, and fetches the version JSON through HttpClient with a
 * VersionCheckCallback. That callback calls showUpdateDialog when the server's versionCode is
 * higher. The dialog's confirm button calls downloadApk with host plus downUrl, and
 * DownloadCallback then reports progress and hands the file to the installer. The helper classes
 * reach the activity, handler, listener and settings through this object's getters, which setters
 * such as UpdateBuilder.build fill in.
 */
package com.zalmevex.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevex.commons.util.HttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {


    /**
     * Log tag; start() uses it when its preconditions fail.
     */
    public final  String tag = "UpdateUtil";

    private String url;
    private Handler handler;
    UpdateCallback updateListener;
    private Activity activity;
    /**
     * Installed version, compared with the server's versionCode; an update is offered only when
     * this is strictly smaller.
     */
    long versionCode;
    /**
     * Despite the name, controls the "already latest" toast shown by VersionCheckCallback when no
     * update is needed.
     */
    boolean showError;

    /**
     * Prefix joined to the server's downUrl by plain string concatenation, so any separator must
     * already be here, e.g. "a/" + "b.apk" gives "a/b.apk"; a null host becomes the text "null".
     */
    String host;


    /**
     * Shows a progress dialog, then downloads downloadUrl into the app's external files directory,
     * with DownloadCallback updating and closing that dialog.
     */
    void downloadApk(String downloadUrl) {

        final Dialog dialog = new Dialog(getActivity(), StyleIds.dialog);
        //加载试图布局
        View view = View.inflate(getActivity().getApplicationContext(), LayoutIds.update_progress, null);
        //设置dialog的布局
        dialog.setContentView(view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        final TextView progressText = (TextView) view.findViewById(ViewIds.progress);
        dialog.setCancelable(true);
        dialog.show();
        // Index 0 is the primary external storage; its entry can be null when that storage is not
        // available.
        File basePath = ContextCompat.getExternalFilesDirs(getActivity().getApplicationContext(), null)[0];
        HttpClient.getInstance().downloadFile(getHandler(), downloadUrl, basePath, new DownloadCallback(this, dialog, progressBar, progressText));
    }


    /**
     * Fills the update dialog from the server JSON; a missing content, postTime, versionName or
     * needUpdate key throws JSONException before the dialog is shown, and VersionCheckCallback
     * handles it.
     */
    void showUpdateDialog(JSONObject jsonObject) throws JSONException {
        final Dialog dialog = new Dialog(getActivity(), StyleIds.dialog);
        View view = View.inflate(getActivity().getApplicationContext(), LayoutIds.update_dialog_layout, null);
        dialog.setContentView(view);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TextView datatime = (TextView) view.findViewById(ViewIds.datatime);
        TextView message = (TextView) view.findViewById(ViewIds.message);
        TextView ok = (TextView) view.findViewById(ViewIds.ok);
        TextView cannel = (TextView) view.findViewById(ViewIds.cannel);
        TextView versionName = (TextView) view.findViewById(ViewIds.versionName);
        message.setText(jsonObject.getString("content"));
        // postTime is read as epoch milliseconds and shown as a day only.
        datatime.setText(sdf.format(new Date(jsonObject.getLong("postTime"))));
        versionName.setText(jsonObject.getString("versionName"));
        // A value of exactly "Y" (case-sensitive) forces the update: cancel is hidden and back
        // cannot close the dialog, so confirming is the only way out.
        if (jsonObject.getString("needUpdate").equals("Y")) {
            ok.setText("立即升级");
            cannel.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        ok.setOnClickListener(new UpdateClickListener(this, dialog, jsonObject));
        cannel.setOnClickListener(new CancelClickListener(this, dialog));
        // Showing a dialog on an activity that is finishing can fail, so it is skipped in that
        // case.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }


    public void destory() {

    }

    public String getHost() {
        return host;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public UpdateCallback getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateCallback updateListener) {
        this.updateListener = updateListener;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs a non-empty URL and a handler; without them it only logs, and the listener gets no
     * callbacks at all.
     */
    public void start() {
        if (TextUtils.isEmpty(getUrl()) || getHandler() == null) {
            Log.e(tag, "请增加更新地址和handler");
            return;
        }
        if (getUpdateListener() != null) {
            // Paired with onEndRequest, which VersionCheckCallback calls when the request ends.
            getUpdateListener().onStartRequest();
        }
        HttpClient.getInstance().get(getHandler(), getUrl(), new VersionCheckCallback(this));
    }


}
