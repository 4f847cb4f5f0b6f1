/*
 * Each onDraw paints, in this order so later kinds cover earlier ones: the controller's shown
 * lines, texts, markers and labels; then the scale bar if showMeasure is set and mapCalculator is
 * not null; then the progress box if showProgress is set. The flag and progress fields are read
 * only at draw time, and this class calls no invalidate when they change. Text sizes and paddings
 * scale with the display density, which is read once in the constructor.
 */
package com.zalmevex.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapText;

/**
 * Canvas layer above the map: the shown lines, texts, markers and labels, the scale bar and the
 * progress box.
 */
class MapOverlayView extends View {

	final MapController controller;
	boolean showProgress = false;
	float progress;// 0..1
	String progressMessage;
	boolean showMeasure = false;
	Paint measuerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint measuerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	MapOverlayView(Context context, MapController controller) {
		super(context);
		this.controller = controller;
		density = context.getResources().getDisplayMetrics().density;
		measuerTextPaint.setTextSize(12 * density);
		measuerLinePaint.setStrokeWidth(2 * density);
		paint.setTextSize(14 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (MapLine line : controller.showLines) {
			line.draw(canvas);
		}
		for (MapText text : controller.showTexts) {
			text.draw(canvas);
		}
		for (MapMarker marker : controller.showMarkers) {
			marker.draw(canvas);
		}
		for (MapLabel label : controller.showLabels) {
			label.draw(canvas);
		}
		if (showMeasure && controller.mapCalculator != null) {
			drawMeasure(canvas);
		}
		if (showProgress) {
			drawProgress(canvas);
		}
	}

	/**
	 * Bottom-left bar of a round length (1, 2 or 5 times a power of ten metres) no longer than
	 * 80dp.
	 */
	private void drawMeasure(Canvas canvas) {
		float worldPerPx = controller.getWorldPerPx();
		// Metres covered by 80dp of screen, the longest the bar may show.
		float meters = controller.mapCalculator.getMeterFromWorld(80 * density * worldPerPx);
		float unit = (float) Math.pow(10, Math.floor(Math.log10(meters)));
		// Example: 340 m gives unit 100, since the floor of log10 is 2. 340 is at least 200 but
		// below 500, so the bar shows 200 m.
		float length = meters >= 5 * unit ? 5 * unit : meters >= 2 * unit ? 2 * unit : unit;
		float x = 10 * density, y = getHeight() - 10 * density;
		canvas.drawLine(x, y, x + controller.mapCalculator.getWorldFromMeter(length) / worldPerPx, y, measuerLinePaint);
		// length / 1000 is float division, so 2000 m prints as 2.0km.
		canvas.drawText(length >= 1000 ? length / 1000 + "km" : (int) length + "m", x, y - 4 * density, measuerTextPaint);
	}

	private void drawProgress(Canvas canvas) {
		// Example: progress 0.456 with the message Loading gives "Loading 45%", because the cast
		// truncates.
		String text = (progressMessage == null ? "" : progressMessage + " ") + (int) (progress * 100) + "%";
		float size = paint.getTextSize();
		// The box has one text size of padding on each side and is three text sizes high. The text
		// baseline sits two sizes below the top.
		float w = paint.measureText(text) + size * 2, h = size * 3;
		RectF rect = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		paint.setColor(0xAA000000);
		canvas.drawRoundRect(rect, size, size, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, rect.left + size, rect.top + size * 2, paint);
	}
}
