/*
 * Handles a dialog button: it posts a changeMapType Message with index 5 on the default EventBus,
 * then cancels the dialog that holds the button.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import org.greenrobot.eventbus.EventBus;

class ShuangfuCampus3dListener implements OnClickListener {
	final Map3dFragment owner;
	final Dialog dialog;

	/**
	 * dialog must not be null, because onClick cancels it.
	 */
	ShuangfuCampus3dListener(Map3dFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Message message = Message.obtain();
		message.getData().putString("message", "changeMapType");
		message.getData().putInt("index", 5);
		EventBus.getDefault().post(message);
		dialog.cancel();
	}
}
