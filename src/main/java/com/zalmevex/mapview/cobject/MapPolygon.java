/*
 * Wraps a native polygon built from a data buffer and a calculator's native handle. One
 * constructor builds a filled form from fill and stroke colors; the other builds a line form from
 * a color, a position and a line width. Both keep the handle in objectPtr and run initialize. A
 * click listener is stored on the Java side and also registered natively. nativeOnClick finds the
 * polygon by index in mapPolygons and passes it the screen position, world point and geographic
 * point.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;

/**
 * 多边形类
 */
public class MapPolygon extends MapObject {

	public interface OnClickListener {
		void onClick(MapPolygon polygon, float[] position, float[] worldPoint,
				double[] geoPoint);
	}

	public Object obj;
	/**
	 * 多边形中心的世界坐标
	 */
	public float[] centerWorld;

	private OnClickListener clickListener;

	/**
	 * Filled form: four arguments, two of them colors.
	 */
	public MapPolygon(ByteBuffer data, MapController.MapCalculator mapCalculator, int fillColor,int strokeColor) {
		objectPtr = newPolygonPolygon(data, mapCalculator.calculatorPtr, fillColor,strokeColor);
		initialize();
	}

	/**
	 * Line form, chosen by the five-argument overload ending in a float width.
	 */
	public MapPolygon(ByteBuffer data, MapController.MapCalculator mapCalculator, int color, int position, float lineWidth) {
		objectPtr = newLinePolygon(data, mapCalculator.calculatorPtr, color, position, lineWidth);
		initialize();
	}

	private native void deleteMapPolygon(int objectPtr);

	private native boolean isPolygonValid(int objectPtr);

	/**
	 * Does nothing when the polygon has no Java-side listener, even if a native click arrives for
	 * it.
	 */
	private static void nativeOnClick(MapController mapController, int num, float[] position, float[] worldPoint, double[] geoPoint) {
				
				MapPolygon polygon = mapController.mapPolygons
				.get(num);
				if (polygon.clickListener != null) {
					polygon.clickListener.onClick(polygon, position, worldPoint, geoPoint);
				}
	}

	private native int newLinePolygon(ByteBuffer data, int calculatorPtr, int indicesIndex, int position, float lineWidth);

	private native int newPolygonPolygon(ByteBuffer data, int calculatorPtr, int indicesIndex, int position);

	private native void setColor(int objectPtr, int indexOfColor, int colorValue);

			//绑定监听器
	private native void setOnClickListener(int objectPtr, int indexOfColor, int position, MapPolygon.OnClickListener listener);

	private native void setPColor(int objectPtr, int indexOfColor, int colorValue);

	@Override
	protected void finalize() throws Throwable {
		this.deleteMapPolygon(this.objectPtr);
		super.finalize();
	}

	/**
	 * 判断多边形是否有效
	 * 
	 * @return 有效返回true，否则返回false
	 */
	public boolean isPolygonValid() {
		return this.isPolygonValid(this.objectPtr);
	}

	/**
	 * 设置面的颜色
	 * 
	 * @param indexOfColor 颜色参数索引
	 * @param colorValue 颜色值
	 *            
	 */
	public void setColor(int indexOfColor, int colorValue) {
		this.setColor(this.objectPtr, indexOfColor, colorValue);
	}

	/**
	 * 监听多边形对象的点击事件
	 * 
	 * @param listener 点击事件监听器
	 * @param indexOfColor 颜色参数索引
	 * @param position 位置参数
	 */
	public void setOnClickListener(MapPolygon.OnClickListener listener, int indexOfColor, int position) {
		// Stored so nativeOnClick can reach the listener; the same listener is also handed to
		// native code with the color index and position.
		this.clickListener = listener;
		this.setOnClickListener(this.objectPtr, indexOfColor, position, listener);
	}
	
	
	
}
