package com.zalmevex.cdzy.model.tab;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

/**
 * Confirms the exit dialog: closes it and finishes the screen.
 */
class TabExitListener implements View.OnClickListener {

    final MainTabActivity activity;

    TabExitListener(MainTabActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        activity.finish();
    }
}
