package com.zalmevex.mapview.util.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Plain images drawn on a Canvas for the map widgets.
 */
public class ImageUtil {

	/**
	 * Round compass of size px: red north needle, grey south needle.
	 */
	public static Bitmap createCompassImage(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float c = size / 2f;
		paint.setColor(0xDDFFFFFF);
		canvas.drawCircle(c, c, c, paint);
		paint.setColor(Color.RED);
		canvas.drawPath(triangle(c, size * 0.1f, c - size * 0.12f, c, c + size * 0.12f, c), paint);
		paint.setColor(Color.GRAY);
		canvas.drawPath(triangle(c, size * 0.9f, c - size * 0.12f, c, c + size * 0.12f, c), paint);
		return bitmap;
	}

	private static Path triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		return path;
	}

	/**
	 * A copy darkened for the pressed state.
	 */
	public static Bitmap createBitmapHighlighted(Bitmap bitmap) {
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawColor(0x55000000);
		return result;
	}

	/**
	 * A white rounded button of side 2*size with a plus (zoomIn) or a minus.
	 */
	public static Bitmap createZoomBitmap(float size, boolean zoomIn) {
		int side = (int) (size * 2);
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xEEFFFFFF);
		canvas.drawRoundRect(new RectF(0, 0, side, side), size / 4, size / 4, paint);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(size / 6);
		canvas.drawLine(size / 2, size, size * 1.5f, size, paint);
		if (zoomIn) {
			canvas.drawLine(size, size / 2, size, size * 1.5f, paint);
		}
		return bitmap;
	}

	/**
	 * w x h image on bgColor with the text centred near the top.
	 */
	public static Bitmap createTopTextBitmap(String text, int textColor, int bgColor, float w, float h) {
		return createTextBitmap(text, textColor, bgColor, w, h, false);
	}

	/**
	 * w x h image on bgColor with the text centred.
	 */
	public static Bitmap createRectTextBitmap(String text, int textColor, int bgColor, float w, float h) {
		return createTextBitmap(text, textColor, bgColor, w, h, true);
	}

	private static Bitmap createTextBitmap(String text, int textColor, int bgColor, float w, float h, boolean middle) {
		Bitmap bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bgColor);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(h * (middle ? 0.6f : 0.5f));
		paint.setTextAlign(Paint.Align.CENTER);
		float top = middle ? (h - (paint.descent() - paint.ascent())) / 2 : h * 0.1f;
		canvas.drawText(text, w / 2, top - paint.ascent(), paint);
		return bitmap;
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, float w, float h) {
		return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
	}

	/**
	 * A small image filled with color (stretched where it is drawn).
	 */
	public static Bitmap createColorBitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
