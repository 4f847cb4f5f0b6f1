/*
 * Handler that, on message code 1, opens the main tab screen and closes the web activity; it
 * ignores any other code.
 */
package com.zalmevex.cdzy.model.web;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalmevex.cdzy.model.tab.MainTabAcitivity2;

class FinishHandler extends Handler {
	final WebActivity activity;

	FinishHandler(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The login callback sends code 1 after a successful login.
		case 1:
			try {
				activity.startActivity(new Intent(activity.activity,
						MainTabAcitivity2.class));
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
