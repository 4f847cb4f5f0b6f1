/*
 * Handles the reply to a keyword search started by SearchPresenter.search. The keyword is kept so
 * that a network failure can offer a retry dialog, which repeats the same search through
 * RetrySearchListener. A reply with status "true" goes to the view as a result list, or to the
 * view's no-result state when the list is empty. Any other status shows a toast and finishes the
 * activity. The loading dialog opened by search is closed on each path.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.LoadingDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

class SearchCallback implements StringCallback {
    final SearchPresenter presenter;
    /**
     * Search text of this request, read by RetrySearchListener when it retries.
     */
    final String keyword;

    SearchCallback(SearchPresenter presenter, String query) {
        this.presenter = presenter;
        this.keyword = query;
    }

    @Override
    public void onError(Call call, IOException e) {
        LoadingDialog.disMissDialog();
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(),
                "\u7f51\u7edc\u9519\u8bef,\u662f\u5426\u91cd\u8bd5",new RetrySearchListener(this));
    }

    @Override
    public void onSuccess(Call call, String result) {
        PageResponse<SearchResultBean> response = JSON.parseObject(result, new SearchResultTypeRef(this));
        if (response.getStatus().equals("true")) {
            List<SearchResultBean> results = response.getResult();
            if (results.size() == 0) {
                LoadingDialog.disMissDialog();
                presenter.getView().noneResult();
            } else {
                presenter.getView().setSearchReslut(results);
                LoadingDialog.disMissDialog();
            }
        } else {
            LoadingDialog.disMissDialog();
            ToastUtil.showShort(presenter.getView().getContext(), "\u6570\u636e\u9519\u8bef");
            presenter.getView().getActivtiy().finish();
        }
    }
}
