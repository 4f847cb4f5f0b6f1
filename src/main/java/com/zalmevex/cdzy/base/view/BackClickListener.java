/*
 * Click listener that closes the given BaseActivity by calling finish(). BaseActivity attaches it
 * to its toolbar's navigation icon.
 */
package com.zalmevex.cdzy.base.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
