package com.zalmevex.cdzy.model.tab;

import android.os.Handler;
import android.os.Message;

/**
 * A Handler callback that handles no message; returning false lets the Handler fall through to its
 * own handleMessage.
 */
class NoOpHandlerCallback implements Handler.Callback {

	final MainTabAcitivity2 activity;

	NoOpHandlerCallback(final MainTabAcitivity2 a) {
		activity = a;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
