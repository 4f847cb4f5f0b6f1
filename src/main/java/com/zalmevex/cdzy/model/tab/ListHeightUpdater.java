/*
 * Drives a ListView's height from an integer ValueAnimator: each animation frame writes the
 * animated value into the list's layout params and requests a new layout.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.ValueAnimator;
import android.widget.ListView;

class ListHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final Map2dFragment fragment;
    final ListView listView;

    ListHeightUpdater(Map2dFragment map2dFragment, ListView listView) {
        super();
        fragment = map2dFragment;
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds for the ofInt animator built in animateResultList.
        int height = (Integer) valueAnimator.getAnimatedValue();
        listView.getLayoutParams().height = height;
        listView.requestLayout();
    }
}
