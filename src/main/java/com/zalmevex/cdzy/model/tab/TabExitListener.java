package com.zalmevex.cdzy.model.tab;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

/**
 * Confirms the exit dialog: closes it and the app (this screen and the splash below it).
 */
class TabExitListener implements View.OnClickListener {

    final Activity activity;

    TabExitListener(Activity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        ActivityCompat.finishAffinity(activity);
    }
}
