/*
 * A location button that switches between a location icon and a spinning loading indicator.
 * initViews inflates the layout into this FrameLayout, finds the three child views, and builds a
 * repeating rotation animator. showProgress hides the icon, shows the loading views and starts the
 * animator. hideProgress reverses this and stops the animation.
 */
package com.zalmevex.cdzy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevex.cqjd.R;

public class LocationButton extends FrameLayout {

    /**
     * Package-visible because RotateUpdateListener rotates it on each animation frame.
     */
    View loadingView;
    private View loadingBackground;
    private View locationIcon;
    ValueAnimator animator;

    public LocationButton(Context context) {
        super(context);
        initViews();
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.location_button_layout,this);

        locationIcon = findViewById(R.id.map_location);
        loadingView = findViewById(R.id.map_loading);
        loadingBackground = findViewById(R.id.map_loading_bg);


        // Runs from 0 to 360 degrees over 1000ms and repeats without end, so it turns until
        // hideProgress cancels it.
        animator = ValueAnimator.ofInt(0,360);
        animator.addUpdateListener(new RotateUpdateListener(this));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void hideProgress(){
        locationIcon.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        loadingBackground.setVisibility(GONE);
        // Cancel only when running, so hideProgress can be called before any showProgress without
        // effect on the animator.
        if(animator.isRunning()){
            animator.cancel();
        }
    }

    /**
     * 显示正在定位的进度
     */
    public void showProgress(){
        locationIcon.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingBackground.setVisibility(VISIBLE);
        animator.start();
    }
}
