/*
 * Draws a fixed 500 by 500 ticket-style card holding a date line and a title line, and can render
 * itself into a new Bitmap. draw ignores the bounds and paints at hard-coded pixel positions. It
 * paints an orange strip with a zigzag left edge, then a body in backgroundColor with a pointed
 * tab along its bottom, then the two strings in white. Set date and title before draw or
 * drawableToBitmap is called.
 */
package com.zalmevex.cdzy.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DateTitleDrawable extends Drawable {

    /**
     * The intrinsic size reported to callers, and the size of the bitmap made by drawableToBitmap;
     * only subclasses can change it.
     */
    protected int width = 500;
    protected int height = 500;
    /**
     * Fill colour of the card body. With the default white, the white date and title text does not
     * show against it.
     */
    private int backgroundColor = Color.WHITE;
    private String title;
    private String date;

    @Override
    public void draw(Canvas canvas) {
        // 画左侧锯齿边
        Paint shedulePaint = new Paint();
        shedulePaint.setAntiAlias(true);
        shedulePaint.setStrokeWidth(1);
        shedulePaint.setColor(0xfff8bd4a);
        Path lastPath = new Path();
        // The zigzag alternates between x=20 and x=0 every 20px: (0,20), (20,40), (0,60) and so
        // on, down to (20,200) after five passes.
        lastPath.moveTo(20, 0);
        for (int i = 1; i < 6; i++) {
            lastPath.lineTo(0, (i - 1) * 40 + 20);
            lastPath.lineTo(20, (i) * 40);
        }
        // Closing across to x=60 makes the zigzag the left edge of a filled strip 200px tall,
        // since a new Paint fills by default.
        lastPath.lineTo(60, 200);
        lastPath.lineTo(60, 0);

        canvas.drawPath(lastPath, shedulePaint);



        // 画bottom
        shedulePaint.setColor(backgroundColor);
        Path bottomPath = new Path();
        bottomPath.moveTo(60, 200);
        // The bottom edge curves from x=60 to 200, dips to a point at (220,260), rises at 240,
        // then curves again to 380, giving the body a downward tab.
        bottomPath.quadTo(110, 220, 200, 200);
        bottomPath.lineTo(220, 260);
        bottomPath.lineTo(240, 200);
        bottomPath.quadTo(300, 180, 380, 200);
        bottomPath.lineTo(380, 20);
        // The top edge is a cubic curve from x=380 back to the strip at (60,0), so the body sits
        // flush against the strip.
        bottomPath.cubicTo(250, -30, 140, 30, 60, 0);
        canvas.drawPath(bottomPath, shedulePaint);

        // 绘制日期
        shedulePaint.setColor(Color.WHITE);
        shedulePaint.setTextSize(50);
        // x is height/4 and y is width/6; with the default 500 by 500 that puts the date baseline
        // at (125,83).
        canvas.drawText(date, height / 4, width / 6,
                shedulePaint);


        // 绘制主题
        canvas.drawText(title, height / 4, (int)(width / 3.3),
                shedulePaint);
    }

    /**
     * Makes a bitmap of the intrinsic size and draws into it. Because getOpacity returns UNKNOWN,
     * never OPAQUE, the ARGB_8888 branch is the one taken, which keeps transparency around the
     * zigzag and tab.
     */
    public Bitmap drawableToBitmap() {
        int w = getIntrinsicWidth();
        int h =  getIntrinsicHeight();
        Bitmap.Config config = getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to match the bitmap, though draw itself works from fixed coordinates.
        setBounds(0, 0, w, h);
        draw(canvas);
        return bitmap;
    }

    public int getBackgroudColor() {
        return backgroundColor;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroundColor = backgroudColor;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
