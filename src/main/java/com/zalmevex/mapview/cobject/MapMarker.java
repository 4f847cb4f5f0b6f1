/*
 * Draws a bitmap marker pinned to a world point. The constructor hands the point and a rectangle
 * of relative offsets to native code and keeps the handle in markerPtr. Each draw asks native code
 * for the current screen rectangle, and the boolean it returns chooses between the pressed and the
 * normal bitmap. setOnClickListener stores the listener and the pressed bitmap, and registers the
 * listener natively. nativeOnClick looks the marker up by index in mapMarkers and calls its
 * listener.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 标记物对象
 */
public class MapMarker extends MapCObject {
	public interface OnMarkerClickListener {
		void onClick(MapMarker marker);
	}

	int markerPtr;

	private Bitmap bitmap;
	private Bitmap bitmapPressed;
	private float[] screenRegion = new float[4];
	private OnMarkerClickListener listener;

	public float[] world;

	public MapMarker(float[] world, Bitmap bitmap, RectF relative) {
		// The RectF is flattened into left, top, right, bottom order for native code.
		this.markerPtr = newMarker(world, new float[] { relative.left,
				relative.top, relative.right, relative.bottom });
		this.bitmap = bitmap;
		this.world = world;
	}

	private native void deleteMarker(int markerPtr);

	private native boolean getScreenRegion(int markerPtr, float[] screenRegion);

	private static void nativeOnClick(MapController mapController, int i) {
		mapController.mapMarkers.get(i).listener
				.onClick(mapController.mapMarkers.get(i));
	}

	private native int newMarker(float[] position, float[] relativeRegion);

	private native void setClickListener(int markerPtr,
			OnMarkerClickListener listener);

	public void draw(Canvas canvas) {
		// Fills screenRegion with left, top, right and bottom. A true result selects
		// bitmapPressed.
		if (getScreenRegion(markerPtr, screenRegion)) {
			canvas.drawBitmap(this.bitmapPressed, null, new RectF(
					screenRegion[0], screenRegion[1], screenRegion[2],
					screenRegion[3]), null);
		} else {
			canvas.drawBitmap(this.bitmap, null,
					new RectF(screenRegion[0], screenRegion[1], screenRegion[2],
							screenRegion[3]), null);
		}
	}

	/**
	 * 设置标记物点击事件
	 * 
	 * @param listener //标记物监听器类
	 * @param bitmapPressed 点击状态下的图片
	 */
	public void setOnClickListener(OnMarkerClickListener listener,
			Bitmap bitmapPressed) {
		// This is the only place bitmapPressed is set.
		this.bitmapPressed = bitmapPressed;
		this.listener = listener;
		setClickListener(markerPtr, listener);
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native marker.
		deleteMarker(markerPtr);
		super.finalize();
	}

}
