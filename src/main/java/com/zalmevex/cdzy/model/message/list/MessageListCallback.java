/*
 * Handles the HTTP result of one message-list page request built by MessageListPresenter. A
 * network error shows a dialog whose retry button repeats the request. A success is parsed into a
 * page of Message2, its hasNext is copied into the presenter, and the view's list is appended to
 * or replaced depending on append.
 */
package com.zalmevex.cdzy.model.message.list;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.message.model.Message2;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.StringCallback;

import java.io.IOException;

import okhttp3.Call;

class MessageListCallback implements StringCallback {
    final MessageListPresenter presenter;
    final boolean append;

    MessageListCallback(MessageListPresenter presenter, boolean append) {
        this.presenter = presenter;
        this.append = append;
    }

    @Override
    public void onError(Call call, IOException e) {
        DialogHelper.showDialogWithFinish(presenter.getView().getActivtiy(), "网络错误,请重试", new RetryClickListener(MessageListCallback.this));//显示提示框
    }

    @Override
    public void onSuccess(Call call, String response) {
        PageResponse<Message2> data = JSON.parseObject(response, new MessageResponseType(MessageListCallback.this));
        // Any status other than the string "true" closes the activity instead of showing data.
        if (data.getStatus().equals("true")) {
            presenter.hasNext = data.getHasNext();
            if (append) {
                presenter.getView().addMessageList(data.getData());
            } else {
                presenter.getView().setMessageList(data.getData());
            }

        } else {
            presenter.getView().getActivtiy().finish();//关闭当前Activity
        }
    }
}
