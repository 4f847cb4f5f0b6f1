/*
 * Closes the satellite map screen when the back icon wired up in SatelliteMapActivity.initMap is
 * tapped.
 */
package com.zalmevex.cdzy.model.satellitemap;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SatelliteMapActivity activity;

    BackClickListener(SatelliteMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
