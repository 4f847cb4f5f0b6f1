/*
 * Turns each animated value from LocationButton's animator into a rotation of its loading view.
 */
package com.zalmevex.cdzy.view;

import android.animation.ValueAnimator;

class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LocationButton button;

    RotateUpdateListener(LocationButton locationButton) {
        this.button = locationButton;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ofInt, so the value is an Integer from 0 to 360.
        final int degree = (int) animation.getAnimatedValue();
        button.loadingView.setRotation(degree);
    }
}
