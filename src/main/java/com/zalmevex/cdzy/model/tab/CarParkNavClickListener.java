/*
 * Click handler for a dialog button that closes the dialog and opens the satellite map screen for
 * the car park the host fragment is showing.
 */
package com.zalmevex.cdzy.model.tab;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.satellitemap.SatelliteMapActivity;

class CarParkNavClickListener implements View.OnClickListener {

    final Map2dFragment host;
    final Dialog dialog;


    CarParkNavClickListener(Map2dFragment h, Dialog d) {
        host = h;
        dialog = d;
    }


    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the new activity starts, and the fragment's zoneId is
        // passed as the "carparkid" extra.
        dialog.dismiss();
        host.startActivity(new Intent(host.getActivity(), SatelliteMapActivity.class).putExtra("carparkid", host.zoneId));
    }
}
