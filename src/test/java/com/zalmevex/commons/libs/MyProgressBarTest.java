/*
 * Renders a MyProgressBar into a bitmap under native graphics and counts pixels to prove that both
 * the blue progress drawable and the red text set through setPaint reach the canvas.
 */
package com.zalmevex.commons.libs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.zalmevex.cdzy.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The download progress bar of the 2D page: a horizontal bar with its percentage written on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProgressBarTest {

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Test
    public void progressTextShowsOverTheBar() {
        Activity activity = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MyProgressBar bar = new MyProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgressDrawable(new ColorDrawable(Color.BLUE));
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(30);
        bar.setPaint(paint);
        // At the default maximum of 100 this fills the bar completely and gives the text a value
        // to draw.
        bar.setProgress(100);
        // Measure and layout give the view its 200 by 60 size; without them it has zero width and
        // draw paints nothing.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 60);

        Bitmap shot = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));

        int blue = 0;
        int red = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int c = shot.getPixel(x, y);
                // The strict thresholds keep blended edge pixels out of both counts: pure red
                // 255,0,0 counts as text and pure blue 0,0,255 counts as bar, while an even mix
                // such as 128,0,128 counts as neither.
                if (Color.red(c) > 200 && Color.blue(c) < 60) {
                    red++;
                } else if (Color.blue(c) > 200 && Color.red(c) < 60) {
                    blue++;
                }
            }
        }
        assertTrue("the bar is drawn", blue > 0);
        assertTrue("the text shows", red > 0);
    }
}
