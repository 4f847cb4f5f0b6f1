/*
 * Paged loading of the message list. requestInitMessage restarts at page 1 and replaces the list,
 * and requestAddMessage loads the next page only while the last response reported more. hasNext is
 * written by MessageListCallback and read here.
 */
package com.zalmevex.cdzy.model.message.list;

import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.message.view.MessageListView;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.cqjd.R;

public class MessageListPresenter extends BasePresenter<MessageListView> {
    String hasNext = "0";
    private int pageNum = 1;
    private int pageSize = 5;

    public MessageListPresenter(MessageListView view) {
        super(view);
    }

    @Override
    public void init() {

    }

    public void requestInitMessage() {
        pageNum = 1;
        hasNext = "0";
        loadMessages(false);
    }

    public void requestAddMessage() {
        // Only "1" means another page exists, so the reset value "0" reports no more pages until a
        // response says otherwise.
        if (hasNext.equals("1")) {
            pageNum++;
            loadMessages(true);
        } else {
            getView().noPageAdd();
        }
    }

    final void loadMessages(boolean isAdd) {
        String url = getView().getContext().getString(R.string.baseUrl) + "infoListManage_mobilelist?page=" + pageNum + "&pageSize=" + pageSize;
        HttpClient.getInstance().get(getView().getHanler(), url, new MessageListCallback(MessageListPresenter.this, isAdd));
    }

}
