/*
 * Handles the reply to one department detail request from SearchPresenter.loadDepartment. A reply
 * whose status is "true" is appended to the presenter's shared results list, and the whole list is
 * pushed to the view.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.libs.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;

class DepartmentDetailCallback implements StringCallback {
    final SearchPresenter presenter;

    DepartmentDetailCallback(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Call call, IOException e) {
        // A failed request counts as a reply too.
        replied();
    }

    @Override
    public void onSuccess(Call call, String result) {
        DepartmentInfo departmentInfo = JSON.parseObject(result, DepartmentInfo.class);
        if (departmentInfo.getStatus().equals("true")) {
            presenter.results.add(departmentInfo);
            presenter.getView().setResult(presenter.results);
        }
        replied();
    }

    private void replied() {
        // The pre-increment counts this reply before comparing, so with expectedCount 3 the third
        // reply makes loadedCount 3 and closes the dialog.
        if (++presenter.loadedCount >= presenter.expectedCount) {
            LoadingDialog.disMissDialog();
        }
    }
}
