/*
 * Cancel handler that dismisses whichever dialog DialogHelper currently holds.
 */
package com.zalmevex.commons.util;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		DialogHelper.dialog.dismiss();
	}
}
