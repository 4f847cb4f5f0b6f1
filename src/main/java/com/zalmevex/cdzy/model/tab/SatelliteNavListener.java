/*
 * Click listener that closes a dialog and then opens the satellite map screen for the fragment's
 * current zone.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalmevex.cdzy.model.satellitemap.SatelliteMapActivity;

class SatelliteNavListener implements OnClickListener {
	final Map3dFragment owner;
	final Dialog dialog;

	SatelliteNavListener(Map3dFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The zone id travels under the "carparkid" extra key, so the receiving activity must read
		// that key.
		owner.startActivity(new Intent(owner.getActivity(),
				SatelliteMapActivity.class).putExtra(
				"carparkid", owner.zoneId));
	}
}
