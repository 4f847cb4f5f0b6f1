/*
 * Click listener that closes the dialog given at construction each time the attached view is
 * tapped.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissListener implements OnClickListener{
	final Map3dFragment owner;
	final Dialog dialog;
	DismissListener(Map3dFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog; 
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
