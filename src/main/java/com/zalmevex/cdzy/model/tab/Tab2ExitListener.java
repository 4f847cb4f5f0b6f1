package com.zalmevex.cdzy.model.tab;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

/**
 * Confirms the exit dialog: closes it and finishes the screen.
 */
class Tab2ExitListener implements View.OnClickListener {

    final MainTabAcitivity2 activity;

    Tab2ExitListener(MainTabAcitivity2 a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        activity.finish();
    }
}
