/*
 * Wraps a native map engine behind a Java controller. The constructor creates the native instance
 * and receives three render-object handles, and each public method forwards to a native call with
 * the stored pointer. Overlays come in through the refreshMapX methods, which keep the full Java
 * lists and give native an array of their pointers in the same order. refreshShowTexts and
 * refreshShowOverlaysExceptTexts then ask native which positions are visible and rebuild the showX
 * lists from them. Native code calls back into the static onClick and onScale hooks, which forward
 * to the listeners registered here.
 */
package com.zalmevex.mapview.cobject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class MapController extends MapCObject{
	
	/**
	 * Stays null until initailize gets it from native; initailize then switches its level buffer
	 * to native byte order.
	 */
	public MapCalculator mapCalculator;
	
	public ArrayList<MapText> showTexts = new ArrayList<MapText>();
	//标注点
	public ArrayList<MapLabel> showLabels = new ArrayList<MapLabel>();
	//线
	public ArrayList<MapLine> showLines = new ArrayList<MapLine>();
	//原始点（用于点标注生成点面模型和层模型）
	public ArrayList<MapMarker> showMarkers = new ArrayList<MapMarker>();
	//点（点标注生成的点面模型）模型单次绘制
	public MapObjects showPolygons = new MapObjects();
	//城市街道模型
	public MapObjects showModels = new MapObjects();
	//城市街道等只需要平移，缩放，矩阵不变的模型
	public MapObjects showPolygonsTranslateOnly = new MapObjects();
	
	/**
	 * Full overlay lists as last passed to the refreshMapX methods. Native gets their pointers in
	 * the same order, so the visible-index arrays fetched later are positions in these lists.
	 */
	ArrayList<MapPolygon> mapPolygons = new ArrayList<MapPolygon>();
	ArrayList<MapModel> mapModels = new ArrayList<MapModel>();
	ArrayList<MapText> mapTexts = new ArrayList<MapText>();
	ArrayList<MapLabel> mapLabels = new ArrayList<MapLabel>();
	ArrayList<MapLine> mapLines = new ArrayList<MapLine>();
	ArrayList<MapMarker> mapMarkers = new ArrayList<MapMarker>();
	
	/**
	 * Handle of the native controller returned by newObject, passed as the first argument to every
	 * native call of this class.
	 */
	int objectPtr;
	
	//初始化地图结构体工具方法
	public static MapInitStruct createMapInitStruct(float screenWidth,float screenHeight,float density,double[] mapRegion,double[] mapMoveBound){
		// A null region or move bound falls back to the world-range default; a non-null array is
		// stored as given, not copied.
		MapInitStruct struct = new MapInitStruct();
		if (mapRegion == null) {
			struct.mapRegion = new double[]{-180,-90,180,270};//世界范围
		}
		else{
			struct.mapRegion = mapRegion;
		}
		if (mapMoveBound == null) {
			struct.mapMoveBound = new double[]{-180,-90,180,270};//世界范围
		}
		else{
			struct.mapMoveBound = mapMoveBound;
		}
		// These two values are set here whatever the arguments are.
		struct.levelRegion = new int[]{0,9};
		struct.maxResolution = 1.40625;
		// Scales by the longer screen side against 800 and divides by density; for 1080x1920 at
		// density 3: 1920/800 = 2.4, /3 = 0.8, times 1.3 = 1.04.
		struct.ratio = (screenWidth > screenHeight?screenWidth:screenHeight)/800/density * 1.3f;
		struct.density = density;
		
		return struct;
	}
	
	public MapController() {
		// Native fills three render-object handles: slot 0 goes to showPolygons, 1 to showModels
		// and 2 to showPolygonsTranslateOnly. This order must stay in step with
		// newObject.
		int[] renderObjectsPtr = new int[3];
		objectPtr = newObject(renderObjectsPtr);
		showPolygons.objectsPtr = renderObjectsPtr[0];
		showModels.objectsPtr = renderObjectsPtr[1];
		showPolygonsTranslateOnly.objectsPtr = renderObjectsPtr[2];
	}
	
	private native int newObject(int[] renderObjectsPtr);
	
	private native void deleteObject(int objectPtr);
	
	private native void init(int objectPtr, float ratio, double[] mapRegion,
			double[] mapMoveBound, double maxResolution, int[] levelRegion, float density);
	
	private native void onTouch(int objectPtr,float[] touch);
	
	private native void refreshShowTexts(int objectPtr);
	
	private native void refreshShowOverlaysExceptTexts(int objectPtr);
	
	private native void refreshMapTexts(int objectPtr,int[] texts);
	
	private native void refreshMapModels(int objectPtr,int[] models);
	
	private native void refreshMapLabels(int objectPtr,int[] labels);
	
	private native void refreshMapLines(int objectPtr,int[] lines);
	
	private native void refreshMapMarkers(int objectPtr,int[] markers);
	
	private native void refreshMapPolygons(int objectPtr,int[] polygons);
	
	private native void setCenter(int objectsPtr,double[] center);
	
	private native void screenChange(int objectsPtr,float width,float height);
	
	private native MapCalculator getMapCaculator(int objectsPtr);
	
	private native float getWorldPerPx(int objectsPtr);
    
	private native void animateToLonlat(int objectsPtr,double[] lonlat);
	
	private native void setScale(int objectsPtr,float scale);
	
	private native float getScale(int objectsPtr);
	
	private native void setRotateZ(int objectsPtr,float angle);
	
	private native float getRotateZ(int objectsPtr);
	
	private native void setRotateX(int objectsPtr,float angle);
	
	private native float getRotateX(int objectsPtr);
	
	private native void animateZoomOut(int objectsPtr);
	
	private native void animateZoomIn(int objectsPtr);
	
	private native void animateToSkew(int objectsPtr,float angle);
	
	private native void animateToRotate(int objectsPtr,float angle);
	
	private native void animateToNormal(int objectsPtr);
	
	private native boolean animateActive(int objectsPtr);
	
	private native void setOnScaleListener(int objectsPtr,float[] scaleRange,OnScaleListener scaleListener);
	
	private native void setOnClickListener(int objectsPtr,OnClickListener clickListener);
	
	private native void setLightPosition(int objectsPtr,float x,float y,float z);
	
	private native int[] getShowMapOverlaysIndices(int objectsPtr,int type);
	
	private OnScaleListener scaleListener;
	private OnClickListener clickListener;
	
	private ByteBuffer skewAble;
	private ByteBuffer rotateAble;
	private ByteBuffer needRefresh;
	private ByteBuffer skewRegion;
	
	// 由native层回调
	private static void onClick(MapController controller,float[] screen,float[] world,double[] lonlat){
		// Does nothing when no listener was registered through setOnClickListener.
		if (controller.clickListener != null) {
			controller.clickListener.onClick(controller, screen, world, lonlat);
		}
	}
	
	// 由native层回调
	private static void onScale(MapController controller,float scale,boolean scaleAble){
		// Does nothing when no listener was registered through setOnScaleListener.
		if (controller.scaleListener != null) {
			controller.scaleListener.onScale(controller, scale, scaleAble);
		}
	}
	
	/**
	 * The flag is byte 0 of a ByteBuffer, written in place as 1 or 0; this class never assigns the
	 * buffer itself.
	 */
	public void setSkewAble(boolean skewAble){
		if (skewAble) {
			this.skewAble.put(0, (byte)1);
		}
		else{
			this.skewAble.put(0, (byte)0);
		}
	}
	
	/**
	 * Same byte-0 flag scheme as setSkewAble, for rotation.
	 */
	public void setRotateAble(boolean rotateAble){
		if (rotateAble) {
			this.rotateAble.put(0, (byte)1);
		}
		else{
			this.rotateAble.put(0, (byte)0);
		}
	}
	
	/**
	 * Only ever writes 1; no code in this class resets the flag to 0.
	 */
	public void setNeedsRefresh(){
		this.needRefresh.put(0, (byte)1);
	}
	
	public void setSkewRegion(float [] region){
		// A null array or one shorter than two is ignored without error; elements past the second
		// are not written.
		if (region!=null && region.length>=2) {
			// Byte order is set before writing, so the two floats at byte offsets 0 and 4 are
			// stored in native order.
			skewRegion.order(ByteOrder.nativeOrder());
			skewRegion.putFloat(0, region[0]);
			skewRegion.putFloat(4, region[1]);
		}
	}
	
	public void setOnScaleListener(OnScaleListener scaleListener,float[] scaleRange){
		this.scaleListener = scaleListener;
		// The listener is kept in a Java field for the onScale callback and is also passed to
		// native with the scale range.
		setOnScaleListener(objectPtr, scaleRange, scaleListener);
	}
	
	public void setOnClickListener(OnClickListener clickListener){
		this.clickListener = clickListener;
		setOnClickListener(objectPtr, clickListener);
	}
	
	
	public void onTouch(float[] touch){
		// A null touch array is sent as an empty array, so native always gets a non-null array.
		if (touch == null) {
			touch = new float[0];
		}
		onTouch(objectPtr, touch);
	}
	
	public void refreshShowTexts(){
		// Native recomputes visibility first, so the indices fetched next reflect this refresh.
		refreshShowTexts(objectPtr);
		showTexts.clear();
		// Type 0 selects texts; each index is a position in mapTexts as last set by
		// refreshMapTexts.
		int[] textIndices = getShowMapOverlaysIndices(objectPtr, 0);
		for (int i = 0;i<textIndices.length;i++) {
			showTexts.add(mapTexts.get(textIndices[i]));
		}
	}
	
	public void refreshShowOverlaysExceptTexts(){
		refreshShowOverlaysExceptTexts(objectPtr);
		showLabels.clear();
		showLines.clear();
		showMarkers.clear();
		// Types 1, 2 and 3 select labels, lines and markers; each index array refers to the
		// matching mapX list.
		int[] labelIndices = getShowMapOverlaysIndices(objectPtr, 1);
		int[] lineIndices = getShowMapOverlaysIndices(objectPtr, 2);
		int[] markerIndices = getShowMapOverlaysIndices(objectPtr, 3);//点标注，用于点模型和层模型
		for (int i = 0;i<labelIndices.length;i++) {
			showLabels.add(mapLabels.get(labelIndices[i]));
		}
		for (int i = 0;i<lineIndices.length;i++) {
			showLines.add(mapLines.get(lineIndices[i]));
		}
		for (int i = 0;i<markerIndices.length;i++) {
			showMarkers.add(mapMarkers.get(markerIndices[i]));
		}
	}
	
	public ArrayList<MapText> refreshMapTexts(ArrayList<MapText> texts){
		ArrayList<MapText> removeds = new ArrayList<MapText>();
		// Every previous element is returned, including ones that appear again in texts, so the
		// result alone does not show which were dropped.
		removeds.addAll(mapTexts);
		
		mapTexts.clear();
		// Null texts clears the list and sends native an empty array.
		if (texts!=null) {
			mapTexts.addAll(texts);
		}
		
		// Pointers are sent in list order, so native indices match mapTexts positions.
		int[] ptr = new int[mapTexts.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapTexts.get(i).textPtr;
		}
		
		refreshMapTexts(objectPtr, ptr);
		
		return removeds;
	}
	
	/**
	 * Same replace-and-report steps as refreshMapTexts, sending each model's objectPtr.
	 */
	public ArrayList<MapModel> refreshMapModels(ArrayList<MapModel> models){
		ArrayList<MapModel> removeds = new ArrayList<MapModel>();
		removeds.addAll(mapModels);
		
		mapModels.clear();
		if (models!=null) {
			mapModels.addAll(models);
		}
		
		int[] ptr = new int[mapModels.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapModels.get(i).objectPtr;
		}
		
		refreshMapModels(objectPtr, ptr);
		
		return removeds;
	}
	
	/**
	 * Same steps again, with each polygon's objectPtr.
	 */
	public ArrayList<MapPolygon> refreshMapPolygons(ArrayList<MapPolygon> polygons){
		ArrayList<MapPolygon> removeds = new ArrayList<MapPolygon>();
		removeds.addAll(mapPolygons);
		
		mapPolygons.clear();
		if (polygons!=null) {
			mapPolygons.addAll(polygons);
		}
		
		int[] ptr = new int[mapPolygons.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapPolygons.get(i).objectPtr;
		}
		
		refreshMapPolygons(objectPtr, ptr);
		
		return removeds;
	}
	
	/**
	 * Same steps, with labelPtr; refreshShowOverlaysExceptTexts later indexes into this list.
	 */
	public ArrayList<MapLabel> refreshMapLabels(ArrayList<MapLabel> labels){
		ArrayList<MapLabel> removeds = new ArrayList<MapLabel>();
		removeds.addAll(mapLabels);
		
		mapLabels.clear();
		if (labels!=null) {
			mapLabels.addAll(labels);
		}
		
		int[] ptr = new int[mapLabels.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapLabels.get(i).labelPtr;
		}
		
		refreshMapLabels(objectPtr, ptr);
		
		return removeds;
	}
	
	/**
	 * Same steps, with linePtr.
	 */
	public ArrayList<MapLine> refreshMapLines(ArrayList<MapLine> lines){
		ArrayList<MapLine> removeds = new ArrayList<MapLine>();
		removeds.addAll(mapLines);
		
		mapLines.clear();
		if (lines!=null) {
			mapLines.addAll(lines);
		}
		
		int[] ptr = new int[mapLines.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapLines.get(i).linePtr;
		}
		
		refreshMapLines(objectPtr, ptr);
		
		return removeds;
	}
	
	/**
	 * Same steps, with markerPtr.
	 */
	public ArrayList<MapMarker> refreshMapMarkers(ArrayList<MapMarker> markers){
		ArrayList<MapMarker> removeds = new ArrayList<MapMarker>();
		removeds.addAll(mapMarkers);
		
		mapMarkers.clear();
		if (markers!=null) {
			mapMarkers.addAll(markers);
		}
		
		int[] ptr = new int[mapMarkers.size()];
		for (int i = 0; i < ptr.length; i++) {
			ptr[i] = mapMarkers.get(i).markerPtr;
		}
		
		refreshMapMarkers(objectPtr, ptr);
		
		return removeds;
	}
	
	public void setCenter(double[] center){
		setCenter(objectPtr, center);
	}
	
	public void screenChange(float width,float height){
		screenChange(objectPtr, width, height);
	}
	
	public void initailize(MapInitStruct initStruct){
		// Must run before mapCalculator is used; it stays null until then.
		init(objectPtr, initStruct.ratio, initStruct.mapRegion, initStruct.mapMoveBound, initStruct.maxResolution, initStruct.levelRegion, initStruct.density);
		// The calculator object comes from native; its level buffer is set to native order so that
		// getInt in getCurrentLevel matches native int layout.
		mapCalculator = getMapCaculator(objectPtr);
		mapCalculator.level.order(ByteOrder.nativeOrder());
	}
	
	public float getWorldPerPx(){
		return getWorldPerPx(objectPtr);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Runs when the garbage collector finalizes this controller; objectPtr is not cleared
		// afterwards.
		deleteObject(objectPtr);
		super.finalize();
	}
	
	public void setLightPosition(float x,float y,float z){
		setLightPosition(objectPtr, x, y, z);
	}
	
	public boolean animateActive(){
		return animateActive(objectPtr);
	}
	
	public void animateToNormal(){
		animateToNormal(objectPtr);
	}
	
	public void animateToRotate(float angle){
		animateToRotate(objectPtr, angle);
	}
	
	public void animateToSkew(float angle){
		animateToSkew(objectPtr, angle);
	}
	
	/**
	 * Forwards to the native animateToLonlat with the array unchanged.
	 */
	public void animateToCenter(double[] lonlat){
		animateToLonlat(objectPtr, lonlat);
	}
	
	public void animateZoomIn(){
		animateZoomIn(objectPtr);
	}
	
	public void animateZoomOut(){
		animateZoomOut(objectPtr);
	}
	
	public float getRotateX(){
		return getRotateX(objectPtr);
	}
	
	public float getRotateZ(){
		return getRotateZ(objectPtr);
	}
	
	public float getScale(){
		return getScale(objectPtr);
	}
	
	/**
	 * Skew maps to rotation about X, while setRotateAngle and setDirection both map to rotation
	 * about Z.
	 */
	public void setSkewAngle(float angle){
		setRotateX(objectPtr, angle);
	}
	
	public void setRotateAngle(float angle){
		setRotateZ(objectPtr, angle);
	}
	
	public void setScale(float s){
		setScale(objectPtr, s);
	}
	
	/**
	 * Turns the map to a compass azimuth in degrees, as the orientation sensor reports it.
	 */
	public void setDirection(float azimuth){
		// Passes the azimuth unchanged to the same native call as setRotateAngle.
		setRotateZ(objectPtr, azimuth);
	}
	
	/**
	 * 内部类，无法手动生成
	 *
	 */
	public class MapCalculator {
		ByteBuffer level;//默认直接确定类型未int,可能会转换
		public ByteBuffer underMostVertext;
		
		public ArrayList<UndermostImageNeed> underMostImages;
		
		/**
		 * This class never assigns it; each wrapper passes it unchanged to native.
		 */
		int calculatorPtr;
		
		public MapCalculator() {
			super();
		}
		
		private native void transformMapToWorld2f(int calculatorPtr,double[] mapCord,float[] worldCord);
		
		private native void transformWorld2fToMap(int calculatorPtr,float[] worldCord,double[] mapCord);
		
		private native float getWorldFromMeter(int calculatorPtr,float distance);
		
		private native float getMeterFromWorld(int calculatorPtr,float world);
		
		public float getMeterFromWorld(float world){
			return getMeterFromWorld(calculatorPtr, world);
		}
		
		public float getWorldFromMeter(float metre){
			return getWorldFromMeter(calculatorPtr, metre);
		}
		
		/**
		 * Returns nothing; the caller allocates both arrays.
		 */
		public void transformMapToWorld2f(double[] mapCord,float[] worldCord){
			transformMapToWorld2f(calculatorPtr, mapCord, worldCord);
		}
		
		public void transformWorld2fToMap(float[] worldCord,double[] mapCord){
			transformWorld2fToMap(calculatorPtr, worldCord, mapCord);
		}
		
		/**
		 * Reads a 4-byte int at offset 0 in the byte order set by initailize.
		 */
		public int getCurrentLevel(){
			return this.level.getInt(0);
		}
	}
	
	public static class MapInitStruct {
		public double[] mapRegion;
		public double[] mapMoveBound;
		public double maxResolution;
		public int[] levelRegion;//{minLevel,maxLevel}
		public float ratio;
		public float density;
	}
	
	public class MapObjects {
		/**
		 * Set by the MapController constructor from the native handle array; an instance made any
		 * other way keeps 0.
		 */
		int objectsPtr;

		public MapObjects(){
		}
		
		private native void changeVertex3F(int objectsPtr,int objectPtr,float[] vertex);
		
		private native void changeColor4F(int objectsPtr,int objectPtr,int index,int color);
		
		/**
		 * Identifies the target by its own objectPtr, paired with this group's handle.
		 */
		public void changeVertex3F(MapObject object,float[] vertex){
			changeVertex3F(objectsPtr, object.objectPtr, vertex);
		}
		
		public void changeColor4F(MapObject object,int index,int color){
			changeColor4F(objectsPtr, object.objectPtr, index, color);
		}
	}
	
	public interface OnClickListener {
		public void onClick(MapController controller,float[] screen,float[] world,double[] lonlat);
	}
	
	public interface OnScaleListener {
		public void onScale(MapController controller,float scale,boolean scaleAble);
	}
	
	public static class UndermostImageNeed {
		public int level;
		public int x;
		public int y;
		public float fromXCoord;
		public float toXCoord;
		public float fromYCoord;
		public float toYCoord;
	}
	
}
