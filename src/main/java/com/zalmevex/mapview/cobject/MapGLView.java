package com.zalmevex.mapview.cobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Map background: the tile textures and the polygons. The GL renderer that sat here is not rebuilt;
 * this plain View draws them with Canvas and gives the custom holder callback its surface events
 * once it has a size.
 */
public class MapGLView extends View {

	public static class SliceImageInfo {
		public int level;
		public int x;
		public int y;
	}

	final MapController controller;

	private SurfaceHolder.Callback holderCallback;
	private boolean surfaceCreated = false;
	// 已收到的瓦片纹理，键为 "level-x-y"
	private HashMap<String, Bitmap> slices = new HashMap<String, Bitmap>();
	private HashSet<String> requested = new HashSet<String>();
	private Bitmap unknowImage;
	private int[] tileRange = new int[5];
	private float[] matrixValues = new float[9];
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 瓦片用自己的画笔：多边形会改变共享画笔的颜色和透明度
	private Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public MapGLView(Context context, MapController controller) {
		super(context);
		this.controller = controller;
	}

	// 世界坐标到屏幕坐标的 3x3 矩阵
	private native void getWorldToScreen(int controllerPtr, float[] matrixValues);

	/**
	 * Fills {level, fromX, fromY, toX, toY} with the tiles that cover the shown region at the
	 * current level and returns a tile's side in world units.
	 */
	private native float getShownTiles(int controllerPtr, int[] tileRange);

	/** The world y of the map region's top edge, where tile row 0 starts. */
	private native float getRegionHeight(int controllerPtr);

	public void setCustomHolderCallback(SurfaceHolder.Callback callback) {
		holderCallback = callback;
		surfaceCreated = false;
		notifySurface();
	}

	public void setDiffuse(float diffuse) {
	}

	public void setLightColor(int color) {
	}

	public void drawFrame() {
		postInvalidate();
	}

	/**
	 * The tiles shown now that have not been asked for before.
	 */
	public ArrayList<SliceImageInfo> refreshMapTexture() {
		ArrayList<SliceImageInfo> needs = new ArrayList<SliceImageInfo>();
		getShownTiles(controller.objectPtr, tileRange);
		for (int x = tileRange[1]; x <= tileRange[3]; x++) {
			for (int y = tileRange[2]; y <= tileRange[4]; y++) {
				if (requested.add(tileRange[0] + "-" + x + "-" + y)) {
					SliceImageInfo info = new SliceImageInfo();
					info.level = tileRange[0];
					info.x = x;
					info.y = y;
					needs.add(info);
				}
			}
		}
		return needs;
	}

	/**
	 * Keeps an upside-down RGBA image: kind 2 a tile, 1 the image for tiles not loaded yet. Returns
	 * 0 on success.
	 */
	public int createSliceTexture(int kind, SliceImageInfo info, int target, int level, int internalFormat,
			int width, int height, int border, int format, int type, ByteBuffer pixels) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(pixels);
		if (kind == 2) {
			slices.put(info.level + "-" + info.x + "-" + info.y, bitmap);
		} else if (kind == 1) {
			unknowImage = bitmap;
		}
		return 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifySurface();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (holderCallback != null && surfaceCreated) {
			holderCallback.surfaceDestroyed(null);
		}
		surfaceCreated = false;
	}

	private void notifySurface() {
		if (holderCallback == null || getWidth() == 0) {
			return;
		}
		if (!surfaceCreated) {
			surfaceCreated = true;
			holderCallback.surfaceCreated(null);
		}
		holderCallback.surfaceChanged(null, PixelFormat.RGBA_8888, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getShownTiles(controller.objectPtr, tileRange);
		float top = getRegionHeight(controller.objectPtr);
		getWorldToScreen(controller.objectPtr, matrixValues);
		matrix.setValues(matrixValues);
		canvas.save();
		canvas.concat(matrix);
		for (int x = tileRange[1]; x <= tileRange[3]; x++) {
			for (int y = tileRange[2]; y <= tileRange[4]; y++) {
				Bitmap bitmap = slices.get(tileRange[0] + "-" + x + "-" + y);
				if (bitmap == null) {
					bitmap = unknowImage;
				}
				if (bitmap != null) {
					// 纹理是上下颠倒的；世界坐标y轴向上，正好翻转回来
					canvas.save();
					canvas.translate(x * size, top - (y + 1) * size);
					canvas.scale(size / bitmap.getWidth(), size / bitmap.getHeight());
					canvas.drawBitmap(bitmap, 0, 0, tilePaint);
					canvas.restore();
				}
			}
		}
		canvas.restore();
		for (MapPolygon polygon : controller.mapPolygons) {
			polygon.draw(canvas, matrix, paint);
		}
	}
}
