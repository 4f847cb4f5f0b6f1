/*
 * Click handler for the search retry dialog: it closes the dialog and reruns the search with the
 * keyword kept by the failed SearchCallback.
 */
package com.zalmevex.cdzy.model.search.presenter;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

class RetrySearchListener implements View.OnClickListener{
    final SearchCallback owner;
    RetrySearchListener(SearchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        owner.presenter.search(owner.keyword);
    }
}
