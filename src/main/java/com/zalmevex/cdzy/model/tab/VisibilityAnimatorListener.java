/*
 * Finishes the collapse of the floor picker: when the animation ends, it shows the floor label and
 * removes the floor list.
 */
package com.zalmevex.cdzy.model.tab;

import android.animation.Animator;
import android.view.View;

class VisibilityAnimatorListener implements Animator.AnimatorListener {

    final Map2dFragment host;


    VisibilityAnimatorListener(Map2dFragment h) {
        host = h;
    }


    @Override
    public void onAnimationCancel(Animator animator) {
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        host.floorText.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the list takes no layout space after it is hidden.
        host.floorListView.setVisibility(View.GONE);
    }


    @Override
    public void onAnimationRepeat(Animator animator) {
    }


    @Override
    public void onAnimationStart(Animator animator) {
    }
}
