/*
 * A surface callback for ChooseLocationActivity. All three lifecycle methods are empty, so the
 * surface can be created, resized or destroyed without any action from the activity.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.view.SurfaceHolder;

class ChooseLocationSurfaceCallback implements SurfaceHolder.Callback {
    final ChooseLocationActivity activity;

    ChooseLocationSurfaceCallback(ChooseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
