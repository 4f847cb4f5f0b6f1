/*
 * Sets the status-bar colour each time it is called. Below API 19 it does nothing, and on API
 * 19-20 every call adds one more coloured view to the content frame.
 */
package com.zalmevex.cdzy.base.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Colours the status bar: API 21+ directly, API 19-20 with a view of status-bar height over the
 * translucent bar.
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getIdentifier returns 0 when the framework has no such dimen, and the added view is
            // then 0 pixels high.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            View bar = new View(activity);
            bar.setBackgroundColor(color);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT,
                    id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0);
        }
    }
}
