/*
 * Computes a route between two points over road data held by a native object. calculate resolves
 * the start and end keys to road indices, builds a result table from the start and completes it
 * with the end. It then turns each result road into a Road with coordinates, data keys and action
 * text. Text from native is decoded with charSet. readFromFile loads data through the handle made
 * in the constructor; calculate does not call it.
 */
package com.zalmevex.mapview.cobject;

import java.util.ArrayList;

/**
 * 用于计算路径规划
 */
public class MapGuidRoadGroup extends MapCObject{
	
	private int mapGuidRoadGroupPtr;
	/**
	 * Used to decode every byte array native returns for data keys and actions.
	 */
	private String charSet = "GBK";
	
	private native int newMapGuidRoadGroup(String filePath, String fileName);
	
	private native boolean readFromFile(int mapGuidRoadGroupPtr);
	
	private native void deleteGuidRoadGroup(int mapGuidRoadGroupPtr);
	
	private native int getGuidRoadIndex(int mapGuidRoadGroupPtr, String dataKeys);
	
	private native boolean calculateResultTabelWithStartPoint(int mapGuidRoadGroupPtr, int startIndex, double[] pt);
	
	private native boolean inflateResultWithEndPoint(int mapGuidRoadGroupPtr, int endIndex, double[] pt);
	
	private native int[] getResultGuidRoadIndices(int mapGuidRoadGroupPtr);
	
	private native int[] getReusltPointIndicesWithResultIndex(int mapGuidRoadGroupPtr, int resultIndex);
	
	private native byte[] getReusltGuidRoadActionWithResultIndex(int mapGuidRoadGroupPtr, int resultIndex);
	
	private native boolean getPointsByIndices(int mapGuidRoadGroupPtr, double[] polyCoord, int pointsOffset,  int guideRoadIndex, int[] pointIndices);

	private native byte[] getDataKeysByMapGuidRoadIndex(int mapGuidRoadGroupPtr, int index);
	
	public MapGuidRoadGroup(String filePath, String fileName) {
		super();
		mapGuidRoadGroupPtr = newMapGuidRoadGroup(filePath, fileName);
	}
	
	public boolean readFromFile(){
		return readFromFile(mapGuidRoadGroupPtr);
	}
	
	public ArrayList<Road> calculate(String startDataKeys, double[] startPt, String endDataKeys, double[] endPt){
		ArrayList<Road> roads = null;	
	
		int startIndex = getGuidRoadIndex(mapGuidRoadGroupPtr, startDataKeys);
		int endIndex = getGuidRoadIndex(mapGuidRoadGroupPtr, endDataKeys);
		// A key that native cannot resolve gives a negative index and a null result.
		if (startIndex<0||endIndex<0)return null;
		
		// The native steps run in order, and a false from either one ends with null.
		if (!calculateResultTabelWithStartPoint(mapGuidRoadGroupPtr, startIndex, startPt)) return null;
		if (!inflateResultWithEndPoint(mapGuidRoadGroupPtr, endIndex, endPt))return null;
		
		int[] resultIndices = getResultGuidRoadIndices(mapGuidRoadGroupPtr);
		if (resultIndices == null) return null;
		
		roads = new ArrayList<Road>();
		
		for (int i = 0;i<resultIndices.length;i++) {
			
			// Point indices are fetched by result position i, while points and data keys use the
			// road index resultIndices[i].
			int[] pointIndices = getReusltPointIndicesWithResultIndex(mapGuidRoadGroupPtr, i);
			
			// 首段前插起点，末段后接终点
			int ptOffset = 0;
			// The first road reserves two leading slots for startPt and the last road two trailing
			// slots for endPt; a single road gets both. With one road of 3 points: 3*2+4 = 10
			// slots, start at 0-1, native points at 2-7, end at 8-9.
			int add = 0;
			if (i == 0) {
				add += 2;
				ptOffset = 2;
			}
			if (i==resultIndices.length-1) {
				add += 2;
			}
			
			Road road = new Road();
			road.points = new double[pointIndices.length * 2+add];
			if (i == 0) {
				road.points[0] = startPt[0];
				road.points[1] = startPt[1];
			}
			if (i==resultIndices.length-1) {
				road.points[road.points.length - 2] = endPt[0];
				road.points[road.points.length - 1] = endPt[1];
			}

			// Native writes from ptOffset on; a failure throws away every road built so far.
			if (!getPointsByIndices(mapGuidRoadGroupPtr, road.points, ptOffset, resultIndices[i], pointIndices)) return null;
			
			byte[] dataKeyBytes = getDataKeysByMapGuidRoadIndex(mapGuidRoadGroupPtr, resultIndices[i]);
			
			if (dataKeyBytes != null) {
				try {
					// A decoding error here aborts the whole result. A failed action decode below
					// is only logged, and action stays null.
					road.dataKeys = new String(dataKeyBytes, this.charSet);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			byte[] actionBytes = getReusltGuidRoadActionWithResultIndex(mapGuidRoadGroupPtr, i);
			
			if (actionBytes != null) {
				try {
					road.action = new String(actionBytes, this.charSet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			roads.add(road);
		}
		
		// An empty result index array gives an empty list, not null.
		return roads;
	}

	@Override
	protected void finalize() throws Throwable {
		deleteGuidRoadGroup(mapGuidRoadGroupPtr);
		super.finalize();
	}
	
	public class Road {

		/**
		 * Flat pairs, two doubles per point, with the route endpoints added on the first and last
		 * road.
		 */
		public double[] points;
		
		public String action;
		public String dataKeys;

		public Road() {
			super();
		}

	}
	
}
