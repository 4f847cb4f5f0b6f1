/*
 * Button handler that asks, through EventBus, for the map type to change, then cancels the dialog.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

class NananCampus2dListener implements View.OnClickListener {

    final Map2dFragment host;
    final Dialog dialog;


    NananCampus2dListener(Map2dFragment h, Dialog d) {
        host = h;
        dialog = d;
    }


    @Override
    public void onClick(View view) {
        // Subscribers receive an android.os.Message whose bundle holds "message"="changeMapType"
        // and "index"=1.
        Message message = Message.obtain();
        message.getData().putString("message", "changeMapType");
        message.getData().putInt("index", 1);
        EventBus.getDefault().post(message);
        // cancel, unlike dismiss, also runs the dialog's cancel listener if one is set.
        dialog.cancel();

    }
}
