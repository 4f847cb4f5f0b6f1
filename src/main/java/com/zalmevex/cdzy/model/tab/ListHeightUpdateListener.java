/*
 * Drives a height animation by writing each animated value into the list view's layout height.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.ValueAnimator;
import android.widget.ListView;

class ListHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final Map2dFragment host;
    final ListView listView;


    ListHeightUpdateListener(Map2dFragment h, ListView lv) {
        host = h;
        listView = lv;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as from ValueAnimator.ofInt; a float animator
        // would throw ClassCastException here.
        int h = (int) animation.getAnimatedValue();
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = h;
        // Changing params.height alone does not remeasure the view; requestLayout applies the new
        // height.
        listView.requestLayout();
    }
}
