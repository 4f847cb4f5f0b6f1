/*
 * Handles a dialog button: it posts a changeMapType Message on the default EventBus, then cancels
 * the dialog that holds the button.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

class ShuangfuCampus2dListener implements View.OnClickListener {

    final Map2dFragment host;
    final Dialog dialog;


    /**
     * Both arguments are stored as given. dialog must not be null, because onClick cancels it.
     */
    ShuangfuCampus2dListener(Map2dFragment h, Dialog d) {
        host = h;
        dialog = d;
    }


    @Override
    public void onClick(View view) {
        // The same "changeMapType" event as the Nanan button, but with index 4.
        Message message = Message.obtain();
        message.getData().putString("message", "changeMapType");
        message.getData().putInt("index", 4);
        EventBus.getDefault().post(message);
        dialog.cancel();
    }
}
