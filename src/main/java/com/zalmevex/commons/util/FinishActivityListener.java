/*
 * Cancel handler for showDialogWithFinish: dismisses the dialog DialogHelper currently holds, then
 * finishes the activity it was given.
 */
package com.zalmevex.commons.util;

import android.app.Activity;
import android.view.View;

	final class FinishActivityListener implements View.OnClickListener {
		final Activity activity;

		FinishActivityListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			DialogHelper.dialog.dismiss();
			activity.finish();
		}
	}
