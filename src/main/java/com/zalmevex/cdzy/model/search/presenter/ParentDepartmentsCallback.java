/*
 * Handles the reply to SearchPresenter.requestParentDepartments. A network failure closes the
 * loading dialog and opens a dialog whose button sends the request again through
 * RetryParentDepartmentsListener. A reply with status "true" hands its data list to the view's
 * type view, and any other status shows a short error toast. Every path closes the loading dialog.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.DepartmentBean;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

class ParentDepartmentsCallback implements StringCallback {
    final SearchPresenter presenter;

    ParentDepartmentsCallback(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Call call, IOException e) {
        // The dialog is closed before the retry dialog opens, because a retry calls
        // requestParentDepartments, which creates a loading dialog of its own.
        LoadingDialog.disMissDialog();
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(),
                "\u7f51\u7edc\u9519\u8bef,\u662f\u5426\u91cd\u8bd5",new RetryParentDepartmentsListener(this));
    }

    @Override
    public void onSuccess(Call call, String result) {
        PageResponse<DepartmentBean> response = JSON.parseObject(result, new ParentDepartmentsTypeRef(this));
        if (response.getStatus().equals("true")) {
            presenter.getView().showTypeView(response.getData());
            LoadingDialog.disMissDialog();
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShortError(presenter.getView().getContext(), "\u6570\u636e\u9519\u8bef");
        }
    }
}
