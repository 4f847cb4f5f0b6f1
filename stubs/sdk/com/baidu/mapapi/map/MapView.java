// Stand-in for the Baidu map SDK's MapView: a plain frame (no map is drawn) whose children are,
// as in the SDK, 0 the map surface, 1 the logo and 2 the scale control.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final View scale;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFE8E4DC);
        addView(surface);
        TextView logo = new TextView(context);
        logo.setText("Baidu");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        scale = new View(context);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
