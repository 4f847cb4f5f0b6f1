package com.zalmevex.mapview.cobject;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A polyline through world points (x,y pairs), drawn widthPx wide in color.
 */
public class MapLine extends MapCObject {

	int linePtr;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapLine(float[] world, float widthPx, int color) {
		linePtr = newLine(world);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(widthPx);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
	}

	private native int newLine(float[] world);

	// 屏幕坐标 x,y 交替；未显示时为 null
	private native float[] getScreenPoints(int linePtr);

	public void draw(Canvas canvas) {
		float[] points = getScreenPoints(linePtr);
		if (points != null && points.length >= 4) {
			canvas.drawPath(createPath(points), paint);
		}
	}
}
