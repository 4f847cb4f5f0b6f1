/*
 * Runs an app update check for an UpdateView and reacts to the checker's callbacks. update()
 * builds an UpdateBuilder from the activity, the view's handler, the endpoint
 * "mobileVersion_update" under the baseUrl string resource and the installed version code, then
 * starts it. This presenter is its listener: it shows a loading dialog when the request starts,
 * closes it when the request ends and shows an error toast on failure.
 */
package com.zalmevex.cdzy.model.update.presenter;

import com.zalmevex.commons.util.VersionUtils;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.update.view.UpdateView;
import com.zalmevex.share.ShareContent;
import com.zalmevex.update.UpdateBuilder;
import com.zalmevex.update.UpdateCallback;
import com.zalmevex.cqjd.R;

public class UpdatePresenter extends BasePresenter<UpdateView> implements UpdateCallback {
    public UpdatePresenter(UpdateView view) {
        super(view);
    }
    @Override
    public void init() {
    }

    /**
     * Returns a new ShareContent built with its defaults on each call. Nothing is filled in here.
     */
    public ShareContent getShareText() {
        return new ShareContent();
    }


    public void update() {
        // The installed version code is passed so the checker can compare it with the server's
        // answer. The handler lets callbacks reach the view's thread.
        new UpdateBuilder(getView().getActivtiy())
                .setUpdateListener(this)
                .setHandler(getView().getHanler())
                .setURL(getView().getContext().getString(R.string.baseUrl) + "mobileVersion_update")
                .setNowVersion(VersionUtils.getVersionCode(getView().getContext()))
                .setHost(getView().getContext().getString(R.string.baseUrl))
                .build()
                .start();
    }

    @Override
    public void onProgress(long progress, long max) {

    }

    @Override
    public void onStartRequest() {
        LoadingDialog.createDialog(getView().getActivtiy(), "查询中");
    }

    @Override
    public void onEndRequest() {
        LoadingDialog.disMissDialog();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        ToastUtil.showShortError(getView().getContext(),"更新出错");
    }

}
