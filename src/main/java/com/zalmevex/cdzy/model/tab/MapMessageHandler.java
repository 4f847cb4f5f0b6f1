/*
 * Relays messages on the fragment's handler to the map: code 2 sends the fragment's markers list
 * for drawing and asks for a full refresh, while other codes are ignored.
 */
package com.zalmevex.cdzy.model.tab;

import android.os.Handler;
import android.os.Message;

class MapMessageHandler extends Handler {
    final Map3dFragment fragment;

    MapMessageHandler(Map3dFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                fragment.map.refreshMapMarkersAsync(fragment.markers); // 刷新数据
                fragment.map.refreshMapAsync();
                break;
        }
    }
}
