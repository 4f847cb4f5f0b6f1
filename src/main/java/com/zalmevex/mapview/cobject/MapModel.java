/*
 * Wraps a native map model built from a data buffer and a calculator's native handle. It keeps the
 * handle in objectPtr, runs initialize, answers validity queries through native code and frees the
 * model in finalize.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;

/**
 * 地图模型对象
 */
public class MapModel extends MapObject {

	/**
	 * 模型中心的世界坐标
	 */
	public float[] centerWorld;

	/**
	 * Adopts an existing native handle instead of building one; initialize runs the same way as in
	 * the public constructor.
	 */
	MapModel(int ptr) {
		this.objectPtr = ptr;
		initialize();
	}

	/**
	 * 构造函数 
	 * @param data 模型数据
	 * @param calculator 地图计算器对象
	 */
	public MapModel(ByteBuffer data, MapController.MapCalculator calculator,
			int fillColor, int strokeColor, float height) {
		objectPtr = newModel(data, calculator.calculatorPtr, fillColor, strokeColor, height);
		initialize();
	}

	private native void deleteMapModel(int objectPtr);

	private native boolean isModelValid(int objectPtr);

	private native int newModel(ByteBuffer data, int calculatorPtr, int coordinateIndex, int modelIndex, float height);

	@Override
	protected void finalize() throws Throwable {
		deleteMapModel(objectPtr);
		super.finalize();
	}

	/**
	 * 判断模型是否有效。
	 * 
	 * @return 模型有效则返回True，否则返回False。
	 */
	public boolean isModelValid() {
		return isModelValid(objectPtr);
	}

}
