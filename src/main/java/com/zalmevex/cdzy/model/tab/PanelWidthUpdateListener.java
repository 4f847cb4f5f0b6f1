/*
 * Resizes the fragment's left menu on each animation frame by setting its layout width to the
 * animated value and requesting layout.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.ValueAnimator;

class PanelWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final Map3dFragment owner;

	PanelWidthUpdateListener(final Map3dFragment f) {
		owner = f;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Integer values; a float animator would fail this cast.
		owner.leftMenu.getLayoutParams().width = (Integer)animation.getAnimatedValue();
		owner.leftMenu.requestLayout();
	}

}
