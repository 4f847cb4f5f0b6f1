/*
 * Handles the HTTP response for one zone's categories and points. On success it parses the body as
 * PageResponse<CategoryInfo>. If the status string equals "true", it caches the raw body under the
 * zone id, passes the points list to the view and closes the loading dialog. Otherwise it closes
 * the dialog and shows a short toast.
 */
package com.zalmevex.cdzy.model.category;

import com.alibaba.fastjson.JSON;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.entity.CategoryInfo;

import java.io.IOException;

import okhttp3.Call;

class CategoryCallback implements StringCallback {
    final CategoryPresenter presenter;
    /**
     * The zone id from the request, kept so the response can be cached under the same key that the
     * cache lookup uses.
     */
    final String zoneId;

    CategoryCallback(CategoryPresenter presenter,String zoneId) {
        this.presenter = presenter;
        this.zoneId = zoneId;
    }

    @Override
    public void onError(Call call, IOException e) {
        // Network failure: the dialog is closed, nothing is cached, the view is not updated and
        // the user is told.
        LoadingDialog.disMissDialog();
        ToastUtil.showShort(presenter.getView().getContext(), "网络错误");
    }

    @Override
    public void onSuccess(Call call, String data) {
        PageResponse<CategoryInfo> response = JSON.parseObject(data, new CategoryResponseType(this));
        // Only the exact string "true" counts as success. The raw body is cached, not the parsed
        // object, so it can be parsed again on the next request.
        if (response.getStatus().equals("true")) {
            presenter.saveCachedCategory(data,zoneId);
            presenter.getView().setCategory(response.getPoints());
            LoadingDialog.disMissDialog();
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShort(presenter.getView().getContext(), "数据错误");
        }
    }
}
