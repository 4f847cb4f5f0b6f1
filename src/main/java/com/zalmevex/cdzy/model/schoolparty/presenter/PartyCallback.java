/*
 * Handles the reply to the party list request made by PartyPresenter. A network failure opens a
 * dialog whose retry repeats the request with the same zone id. A reply whose status is "true" is
 * pushed to the view; any other status shows a toast and closes the screen.
 */
package com.zalmevex.cdzy.model.schoolparty.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyGroup;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

class PartyCallback implements StringCallback {
    /**
     * Kept so RetryClickListener can repeat the request for the same zone.
     */
    final String zoneId;
    final PartyPresenter presenter;

    PartyCallback(PartyPresenter presenter, String zoneId) {
        this.presenter = presenter;
        this.zoneId = zoneId;
    }

    @Override
    public void onError(Call call, IOException e) {
        LoadingDialog.disMissDialog();
        DialogHelper.dismissDialog();
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(), "网络错误，是否重新加载", new RetryClickListener(this));
    }

    @Override
    public void onSuccess(Call call, String response) {
        PageResponse<PartyGroup> result = JSON.parseObject(response, new GroupTypeToken(this));
        if (result.getStatus().equals("true")) {
            presenter.getView().setResult(result.getData());
            // setResult runs first even for an empty or null list; noData then hides the list
            // view.
            if (result.getData() == null || result.getData().isEmpty()) {
                presenter.getView().noData();
            }
            LoadingDialog.disMissDialog();
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShortError(presenter.getView().getContext(), "数据错误");
            presenter.getView().getActivtiy().finish();
        }
    }
}
