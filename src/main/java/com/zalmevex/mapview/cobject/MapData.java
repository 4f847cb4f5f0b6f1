/*
 * Parses map data in native code and sorts the records into Java lists by geometry type. Both
 * formatData overloads hand the input to the native object, then clear all five lists. Only on
 * success do they refill the lists, calling getSingleDatas for each type until it reports nothing
 * more. The native object is created in the constructor and released in finalize.
 */
package com.zalmevex.mapview.cobject;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * MapData
 * 用于包含数据的C++对象
 *
 */
public class MapData extends MapCObject{
	public double[] mapRegion;
	public double[] mapBound;
	
	//c++风格
	private int SINGLE_TYPE_UNKNOWN = -1;
	/**
	 * Type codes passed to getSingleDatas; -1 selects records of unknown type.
	 */
	private int SINGLE_TYPE_POLYGON = 0;
	private int SINGLE_TYPE_LINE = 1;
	private int SINGLE_TYPE_POINT = 2;
	private int SINGLE_TYPE_MODEL = 3;
	
	public long version;
	
	private int objectPtr;
	
	public ArrayList<SingleData> lineDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> polygonDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> modelDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> pointDatas = new ArrayList<SingleData>();
	public ArrayList<SingleData> unknowDatas = new ArrayList<SingleData>();
	
	private native int newObject();
	
	private native void deleteObject(int objectPtr);
	
	private native boolean formatData(int objectPtr, byte[] bytes);
	
	private native boolean formatDataFromInputStream(int objectPtr,InputStream inputStream);
	
	private native int getSingleDatas(int objectPtr,ArrayList<SingleData> singleDatas,int type,int offset);
	
	public MapData() {
		super();
		objectPtr = newObject();
	}
	
	@Override
	protected void finalize() throws Throwable {
		deleteObject(objectPtr);
		super.finalize();
	}
	
	public boolean formatData(String data){
		boolean b = false;
		// getBytes uses the platform default charset; the copy is one byte longer and ends in 0,
		// so native gets a zero-terminated buffer.
		byte[] bytes = data.getBytes();
		byte[] rbyte = new byte[bytes.length + 1];
		for (int i = 0;i<bytes.length;i++) {
			rbyte[i] = bytes[i];
		}
		rbyte[rbyte.length - 1] = 0;
		
		b = formatData(objectPtr, rbyte);
		
		// The lists are cleared even when parsing fails, so a false result leaves all five empty.
		lineDatas.clear();
		polygonDatas.clear();
		modelDatas.clear();
		pointDatas.clear();
		unknowDatas.clear();
		
		if (b) {
			
			// The current list size is the offset, so each call continues after the records
			// already added; a loop stops once the call returns 0 or less. Types are read in the
			// order polygon, unknown, line, model, point.
			while(getSingleDatas(objectPtr, polygonDatas, SINGLE_TYPE_POLYGON, polygonDatas.size())>0){
				
			}
			
			while(getSingleDatas(objectPtr, unknowDatas, SINGLE_TYPE_UNKNOWN, unknowDatas.size())>0){
				
			}
			while(getSingleDatas(objectPtr, lineDatas, SINGLE_TYPE_LINE, lineDatas.size())>0){
				
			}
			while(getSingleDatas(objectPtr, modelDatas, SINGLE_TYPE_MODEL, modelDatas.size())>0){
				
			}
			while(getSingleDatas(objectPtr, pointDatas, SINGLE_TYPE_POINT, pointDatas.size())>0){
				
			}
		}
		
		return b;
	}
	
	public boolean formatData(InputStream inputStream){
		boolean b = false;

		// Same steps as the String overload, except that native reads the stream directly.
		b = formatDataFromInputStream(objectPtr, inputStream);
		
		lineDatas.clear();
		polygonDatas.clear();
		modelDatas.clear();
		pointDatas.clear();
		unknowDatas.clear();
		
		if (b) {
			
			while(getSingleDatas(objectPtr, polygonDatas, SINGLE_TYPE_POLYGON, polygonDatas.size())>0){
				
			}
			
			while(getSingleDatas(objectPtr, unknowDatas, SINGLE_TYPE_UNKNOWN, unknowDatas.size())>0){
				
			}
			
			while(getSingleDatas(objectPtr, lineDatas, SINGLE_TYPE_LINE, lineDatas.size())>0){
				
			}
			while(getSingleDatas(objectPtr, modelDatas, SINGLE_TYPE_MODEL, modelDatas.size())>0){
				
			}
			while(getSingleDatas(objectPtr, pointDatas, SINGLE_TYPE_POINT, pointDatas.size())>0){
				
			}
		}
		
		return b;
	}
	
	public class SingleData {
		public ByteBuffer color;
		public ByteBuffer name;
		public ByteBuffer pointData;
		public ByteBuffer other;
		public int id;
		public float height;
		public float width;
		public int type;

		/**
		 * Sets no field itself; all values are left at Java defaults until something assigns them.
		 */
		public SingleData() {
			super();
		}
		
	}
}
