/*
 * Draws a compass bitmap that turns and foreshortens with the map's rotation and tilt, which it
 * reads from MapController on every draw. When a tap is released it asks the map to animate back
 * to its normal orientation. init must run before the view gets touches; until init runs, draw
 * shows nothing.
 */
package com.zalmevex.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevex.mapview.cobject.MapController;

class CompassView extends View {

	private Paint paint;
	private MapView.LMap lMap;
	private Bitmap compassBitmap;
	private Bitmap compassBitmapPressed;
	private MapController mMapController;
	private Rect scrRect = new Rect();
	private float width, height;
	private boolean pressed = false;

	public CompassView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle is centred on the origin so that, after draw translates to the view
		// centre, rotation and scaling pivot on the middle of the bitmap.
		scrRect = new Rect(-w / 2, -h / 2, w / 2, h / 2);
		this.width = w;
		this.height = h;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if (compassBitmap == null) {
			return;
		}
		canvas.translate(width / 2, height / 2);

		// The vertical scale is (rotateX + 90) / 90. A rotateX of 0 gives 1, and a rotateX of -45
		// gives 0.5, which squashes the compass as the map tilts.
		canvas.scale(1, (mMapController.getRotateX()+90) / 90);
		// Turns the compass opposite to the map's rotateZ.
		canvas.rotate(-mMapController.getRotateZ());
		if (pressed) {
			canvas.drawBitmap(compassBitmapPressed, null, scrRect, paint);
		} else {
			canvas.drawBitmap(compassBitmap, null, scrRect, paint);
		}
	}

	void init(MapController mMapController, MapView.LMap lMap, Bitmap bitmap,
			Bitmap bitmapPressed) {		
		this.lMap = lMap;
		this.compassBitmap = bitmap;
		this.compassBitmapPressed = bitmapPressed;
		this.mMapController = mMapController;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a sensor-driven map, touches are consumed but ignored.
		if (lMap.isSensorMap()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!pressed) {
				pressed = true;
				invalidate();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
			invalidate();
			// The reset starts on release, not on press.
			lMap.animateToNormal();
		}
		return true;
	}
}
