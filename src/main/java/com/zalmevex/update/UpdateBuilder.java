/*
 * Collects update settings fluently, with each setter returning the builder, and copies them into
 * a new AppUpdater on build(). Each build() call gives a separate updater holding the current
 * values.
 */
package com.zalmevex.update;

import android.app.Activity;
import android.os.Handler;

public class UpdateBuilder {



    private String url;
    private Handler handler;
    private UpdateCallback updateListener;
    private Activity activity;
    /**
     * Defaults to 0, so any positive server versionCode offers an update when this is never set.
     */
    private long nowVersion;
    private String host;
    /**
     * Defaults to true, so the up-to-date toast appears unless it is turned off.
     */
    private boolean showError=true;

    public UpdateBuilder(Activity activity) {
        this.activity = activity;
    }


    public AppUpdater build() {
        AppUpdater appUpdater = new AppUpdater();
        appUpdater.setUpdateListener(updateListener);
        appUpdater.setUrl(url);
        appUpdater.setHandler(handler);
        appUpdater.setActivity(activity);
        appUpdater.setVersionCode(nowVersion);
        appUpdater.setHost(host);
        appUpdater.setShowError(showError);
        return appUpdater;
    }

    /**
     * 当前无需更新时是否提示
     */
    public UpdateBuilder isShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    public UpdateBuilder setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public UpdateBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    public UpdateBuilder setNowVersion(long versionCode) {
        this.nowVersion = versionCode;
        return this;
    }

    /**
     * Checked by AppUpdater.start(); leaving it empty makes start() log and return.
     */
    public UpdateBuilder setURL(String url) {
        this.url = url;
        return this;
    }

    public UpdateBuilder setUpdateListener(UpdateCallback listener) {
        this.updateListener = listener;
        return this;
    }

}
