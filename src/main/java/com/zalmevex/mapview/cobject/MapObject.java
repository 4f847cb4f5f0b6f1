package com.zalmevex.mapview.cobject;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Base of the native polygon and model objects. objectPtr is the native handle.
 */
public class MapObject extends MapCObject {

	int objectPtr;

	/**
	 * Fills the subclass's centerWorld from the native object; call once objectPtr is set.
	 */
	void initialize() {
		float[] center = getCenterWorld(objectPtr);
		if (this instanceof MapPolygon) {
			((MapPolygon) this).centerWorld = center;
		} else {
			((MapModel) this).centerWorld = center;
		}
	}

	/**
	 * Draws the outline through matrix (world to screen): filled and stroked, or only stroked with
	 * its width when the object is a line.
	 */
	void draw(Canvas canvas, Matrix matrix, Paint paint) {
		float[] points = getVertex(objectPtr);
		if (points.length < 4) {
			return;
		}
		matrix.mapPoints(points);
		Path path = createPath(points);
		int[] colors = getColors(objectPtr);
		float width = getLineWidth(objectPtr);
		if (width == 0) {
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors[0]);
			canvas.drawPath(path, paint);
			width = 1;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(colors[1]);
		canvas.drawPath(path, paint);
	}

	private native float[] getCenterWorld(int objectPtr);

	// 世界坐标 x,y 交替，每次返回新数组
	private native float[] getVertex(int objectPtr);

	// {填充色, 边线色}
	private native int[] getColors(int objectPtr);

	// 线宽（像素），面为 0
	private native float getLineWidth(int objectPtr);
}
