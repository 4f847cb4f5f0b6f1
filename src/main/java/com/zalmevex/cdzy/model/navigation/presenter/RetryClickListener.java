/*
 * Reruns InputPositionPresenter.searchPoint with the keyword kept in the failed SearchCallback
 * when the network-error dialog reports a click.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final SearchCallback searchCallback;

    RetryClickListener(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onClick(View v) {
        searchCallback.presenter.searchPoint(searchCallback.keyword);
    }
}
