/*
 * Listens to map loading for the fragment. It relays loading progress to the fragment's UI handler
 * until the first load finishes, then sets the flags that other listeners read. When a load ends
 * it centres the map on a fixed point chosen by zoneId.
 */
package com.zalmevex.cdzy.model.tab;

import com.zalmevex.cdzy.map.MapCallback;

class MapLoadListener implements MapCallback {

    final Map2dFragment host;


    MapLoadListener(Map2dFragment h) {
        host = h;
    }


    @Override
    public void onLoadMapStart() {
    }


    @Override
    public void onLoadMapEnd() {
        // Once this is set, ProgressTextFormatter returns an empty label instead of a percentage.
        host.locationActive = true;
        if (host.zoneId == 1011) {
            // Each centre point is given as longitude, latitude and lies inside the matching
            // campus box in LocationReceiver.
            host.mapView.getLMap().animateToLonlat(new double[] { 106.567465,
                    29.490169 });
        } else {
            host.mapView.getLMap().animateToLonlat(new double[] { 106.308862,
                    29.421585 });
        }
    }


    @Override
    public void onDataKeysChangeEnd() {
    }


    @Override
    public void onDataKeysChangeStart() {
    }


    @Override
    public void onLoadMapFristEnd() {
        // Setting mapReady before sending message 2 makes onProgress stop sending progress
        // messages.
        host.mapReady = true;
        host.uiHandler.sendEmptyMessage(2);
    }


    @Override
    public void onProgress(int progress) {
        if (!host.mapReady) {
            // Progress travels as arg1 of a what=1 message.
            host.uiHandler.sendMessage(host.uiHandler.obtainMessage(1,
                    progress, 0));
        }
    }
}
