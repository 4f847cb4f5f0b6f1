// Stand-in for the pull-to-refresh library's MaterialRefreshLayout (com.cjj): a frame around one
// list. Dragging down at the list's top (or autoRefresh()) calls onRefresh; with the XML attribute
// isLoadMore="true", dragging up at its end calls onRefreshLoadMore. A spinner shows until
// finishRefreshing() / finishRefreshLoadMore().
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private final boolean loadMore;
    private final int pullDistance;
    private final int touchSlop;
    private final ProgressBar spinner;
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean more = false;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("isLoadMore".equals(attrs.getAttributeName(i)))
                more = attrs.getAttributeBooleanValue(i, false);
        loadMore = more;
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        updateSpinner();
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        updateSpinner();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
            return pull(ev.getY() - downY) != 0;
        return false;
    }

    /**
     * Unlike the library, whose content follows the finger and shows its header while dragging,
     * this stub moves nothing during the drag. Only at ACTION_UP does it compare the whole drag
     * with pullDistance (60 dp) and start a refresh or load-more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) >= pullDistance) {
                if (pull(dy) > 0)
                    startRefresh();
                else if (pull(dy) < 0)
                    startLoadMore();
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end (load-more on), else 0. */
    private int pull(float dy) {
        View list = getChildAt(0);
        if (refreshing || loadingMore || list == spinner)
            return 0;
        if (dy > touchSlop && !list.canScrollVertically(-1))
            return 1;
        if (loadMore && dy < -touchSlop && !list.canScrollVertically(1))
            return -1;
        return 0;
    }

    private void startRefresh() {
        if (refreshing || loadingMore)
            return;
        refreshing = true;
        updateSpinner();
        if (listener != null)
            listener.onRefresh(this);
    }

    private void startLoadMore() {
        loadingMore = true;
        updateSpinner();
        if (listener != null)
            listener.onRefreshLoadMore(this);
    }

    private void updateSpinner() {
        ((LayoutParams) spinner.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (loadingMore ? Gravity.BOTTOM : Gravity.TOP);
        spinner.setVisibility(refreshing || loadingMore ? VISIBLE : GONE);
        spinner.requestLayout();
    }
}
