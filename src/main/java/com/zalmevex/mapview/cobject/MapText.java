package com.zalmevex.mapview.cobject;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A text at a world point. The native engine places it and picks which texts show.
 */
public class MapText extends MapCObject {

	int textPtr;

	public Object obj;

	private String text;
	private Paint paint;
	private float[] position = new float[2];

	public MapText(String text, float[] world, Paint paint) {
		this(text, world, 0, paint);
	}

	/**
	 * With an offset above 0 the text starts that many pixels right of the point, otherwise it is
	 * centred on it.
	 */
	public MapText(String text, float[] world, float offset, Paint paint) {
		this.text = text;
		this.paint = paint;
		textPtr = newText(world, offset, paint.measureText(text), paint.descent() - paint.ascent());
	}

	private native int newText(float[] world, float offset, float width, float height);

	// position 为文字左端、高度中线的屏幕坐标
	private native boolean getScreenPosition(int textPtr, float[] position);

	public void draw(Canvas canvas) {
		if (getScreenPosition(textPtr, position)) {
			canvas.drawText(text, position[0], position[1] - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
