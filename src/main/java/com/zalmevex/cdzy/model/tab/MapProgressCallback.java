/*
 * Handles messages posted to the fragment's uiHandler: message 1 sets the progress bar to arg1 and
 * message 2 hides it.
 */
package com.zalmevex.cdzy.model.tab;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MapProgressCallback implements Handler.Callback {
    final Map2dFragment fragment;

    MapProgressCallback(Map2dFragment map2dFragment) {
        super();
        fragment = map2dFragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                fragment.progressBar.setProgress(message.arg1);
            }
            break;
            case 2://hide
            {
                fragment.progressBar.setVisibility(View.GONE);
                break;
            }
        }
        // Returning true marks every message handled, including unknown codes, so the Handler's
        // own handleMessage never runs.
        return true;
    }


}
