/*
 * Draws a two-button zoom control from four bitmaps, using the top two fifths of its height for
 * zoom in and the bottom two fifths for zoom out. A press on ACTION_DOWN only highlights a button;
 * the zoom runs through LMap on ACTION_UP.
 */
package com.zalmevex.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

// 地图缩放按钮
class ZoomView extends View {

	private Rect zoomInRect, zoomOutRect;
	private Bitmap zoomInBitmap, zoomInBitmapPressed, zoomOutBitmap, zoomOutBitmapPressed;
	private boolean isZoomInPressed = false, isZoomOutPressed = false;
	private MapView.LMap lMap;
	
	public ZoomView(Context context) {
		super(context);
		zoomInRect = new Rect();
		zoomOutRect = new Rect();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// All four bitmaps must be set through init before the first draw.
		canvas.drawColor(Color.TRANSPARENT);
		if(isZoomInPressed){
			canvas.drawBitmap(zoomInBitmapPressed, null, zoomInRect, null);
		}else{
			canvas.drawBitmap(zoomInBitmap, null, zoomInRect, null);
		}
		
		if(isZoomOutPressed){
			canvas.drawBitmap(zoomOutBitmapPressed, null, zoomOutRect, null);
		}else{
			canvas.drawBitmap(zoomOutBitmap, null, zoomOutRect, null);
		}
	}
	
	public void init(Bitmap zoomInUp, Bitmap zoomInDown, Bitmap zoomOutUp, Bitmap zoomOutDown, MapView.LMap lMap){
		zoomInBitmap = zoomInUp;
		zoomInBitmapPressed = zoomInDown;
		zoomOutBitmap = zoomOutUp;
		zoomOutBitmapPressed = zoomOutDown;
		this.lMap = lMap;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For h = 300, fifth is 60, so zoom in covers y 0–120, zoom out covers 180–300, and taps
		// on 120–180 are refused.
		int fifth = h /5;
		zoomInRect = new Rect(0, 0, w, fifth * 2);
		zoomOutRect = new Rect(0, fifth * 3, w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A second down while a button is held is absorbed; a down outside both buttons
			// returns false so the parent can take it.
			if(isZoomInPressed || isZoomOutPressed)return true;
			float x = event.getX();
			float y = event.getY();
			if(zoomInRect.contains((int)x, (int)y)){
				isZoomInPressed = true;
				
			}else if(zoomOutRect.contains((int)x, (int)y)){
				isZoomOutPressed = true;
			}else{
				return false;
			}
			invalidate();
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			// The zoom fires on release wherever the finger is, so sliding off a button still
			// zooms; lMap must have been set through init.
			if(isZoomInPressed){
				isZoomInPressed = false;
				lMap.animateZoomIn();
			}else if(isZoomOutPressed){
				isZoomOutPressed = false;
				lMap.animateZoomOut();
			}
			invalidate();
			return true;
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			// A cancelled gesture releases the button without zooming.
			isZoomInPressed = false;
			isZoomOutPressed = false;
			invalidate();
			return true;
		}else{
			// Other actions are consumed only while a button is held.
			if (isZoomInPressed || isZoomOutPressed) return true;
			return false;
		}
	}
}
