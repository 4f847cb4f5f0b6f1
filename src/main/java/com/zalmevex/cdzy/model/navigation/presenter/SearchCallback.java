/*
 * Receives the response of a searchPoint request and keeps the presenter and the unencoded keyword
 * so a failed request can be repeated. On a network error it closes both dialogs and offers a
 * retry dialog. On success it parses the JSON page and either passes its results to the view or,
 * when status is not "true", warns and closes the activity.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;

class SearchCallback implements StringCallback {
    final InputPositionPresenter presenter;
    final String keyword;

    SearchCallback(InputPositionPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void onError(Call call, IOException e) {
        LoadingDialog.disMissDialog();
        DialogHelper.dismissDialog();
        // The retry listener calls searchPoint again, which opens a fresh loading dialog and sends
        // a new request.
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(), "网络错误，是否重试？", new RetryClickListener(this));
    }

    @Override
    public void onSuccess(Call call, String response) {
        PageResponse<SearchResultBean> bean = JSON.parseObject(response, new SearchResultType(this));
        // status is compared as the string "true", so any other value, including a different
        // letter case, takes the error branch.
        if (bean.getStatus().equals("true")) {
            // An empty result still reaches setSearchResult after the warning, so the view
            // receives the empty list too.
            if (bean.getResult().size() == 0) {
                ToastUtil.showShortWarn(presenter.getView().getContext(), "没有搜索到内容");
            }
            presenter.getView().setSearchResult(bean.getResult());
            LoadingDialog.disMissDialog();
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShortWarn(presenter.getView().getContext(), "数据错误");
            // On a server-reported error the whole input screen is closed, not just the dialog.
            presenter.getView().getActivtiy().finish();
        }
    }
}
