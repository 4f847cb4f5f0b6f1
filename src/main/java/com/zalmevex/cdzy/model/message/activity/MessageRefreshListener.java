/*
 * Connects the refresh layout to the presenter: pulling down requests the first page again, and
 * load-more requests the next page. Both read activity.presenter, so initData must already have
 * run.
 */
package com.zalmevex.cdzy.model.message.activity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

class MessageRefreshListener extends MaterialRefreshListener {
    final MessageActivity activity;

    MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        activity.presenter.requestInitMessage();
    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        activity.presenter.requestAddMessage();
    }
}
