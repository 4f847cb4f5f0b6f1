/*
 * A ProgressBar that paints its progress as text centred over the bar. setProgress turns the value
 * into a label, taken from the ProgressTextListener if one is set and otherwise built as a
 * percentage. It stores the label and requests a redraw. onDraw then measures that label with the
 * shared Paint and draws it after the bar itself.
 */
package com.zalmevex.commons.libs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
    Rect textBounds;
    Paint paint;
    String progressText = "0%";
    float density;
    ProgressTextListener progressListener;

    public MyProgressBar(Context context) {
        super(context);
        initDrawing(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawing(context);
    }

    /**
     * Text size is 17 scaled by screen density, so it is 34 pixels at density 2. The context must
     * be an Activity, since it is cast to reach the window manager.
     */
    void initDrawing(Context context) {
        this.textBounds = new Rect();
        this.paint = new Paint();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        this.paint.setTextSize(17.0f * this.density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Centres the text by offsetting half the view size by the text bounds' centre. The text
        // is drawn after super, so it shows on top of the bar.
        super.onDraw(canvas);
        this.paint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);
        // Example: in a 200 by 40 view, with bounds centred at (30, -8), the text origin is (70,
        // 28). The centre Y is negative because text bounds lie above the baseline.
        canvas.drawText(this.progressText, (getWidth() / 2) - this.textBounds.centerX(), (getHeight() / 2) - this.textBounds.centerY(), this.paint);
    }

    /**
     * Replacing the paint drops the density-scaled text size that initDrawing set.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (this.progressListener != null) {
            this.progressText = this.progressListener.setText(progress);
        } else {
            this.progressText = progress + "%";
        }
        // The label is stored before super.setProgress, so any redraw triggered there already sees
        // the new text.
        super.setProgress(progress);
        invalidate();
    }

    public void setProgressListener(ProgressTextListener listener) {
        this.progressListener = listener;
    }
}
