/*
 * Handles the reply that lists the departments under one parent id, sent by
 * SearchPresenter.requestSecondDepartment. A network failure closes the loading dialog and offers
 * a retry for the same id. A reply with status "true" and a non-empty list resets the presenter's
 * shared results and counters, then starts one detail request per department. An empty list or any
 * other status closes the dialog and shows a toast.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.OrganizationInfo;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

class SecondDepartmentCallback implements StringCallback {
    final SearchPresenter presenter;

    SecondDepartmentCallback(SearchPresenter presenter, String pid) {
        this.presenter = presenter;
        this.departmentId = pid;
    }

    /**
     * Parent id of this request, which RetrySecondDepartmentListener reads to retry.
     */
    final String departmentId;

    @Override
    public void onError(Call call, IOException e) {
        LoadingDialog.disMissDialog();
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(),
                "\u7f51\u7edc\u9519\u8bef,\u662f\u5426\u91cd\u8bd5",new RetrySecondDepartmentListener(this));
    }

    @Override
    public void onSuccess(Call call, String result) {
        PageResponse<OrganizationInfo> response = JSON.parseObject(result, new DepartmentListTypeRef(this));
        if (response.getStatus().equals("true")) {
            if (response.getDepts().size() == 0) {
                LoadingDialog.disMissDialog();
                ToastUtil.showShortError(presenter.getView().getContext(), "\u65e0\u6570\u636e");
            } else {
                // These resets must come before the loop, because detail replies append to results
                // and increment loadedCount. Leftovers from an earlier batch would show stale
                // departments or close the dialog early. For example, four departments set
                // expectedCount to 4, and the fourth reply closes the dialog.
                presenter.results.clear();
                presenter.loadedCount = 0;
                presenter.expectedCount = response.getDepts().size();
                // The loading dialog stays open. DepartmentDetailCallback dismisses it once every
                // detail request has replied.
                for (OrganizationInfo organizationInfo : response.getDepts()) {
                    presenter.loadDepartment(organizationInfo.getOrganizationid());
                }
            }
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShortWarn(presenter.getView().getContext(), "\u6570\u636e\u9519\u8bef");
        }
    }
}
