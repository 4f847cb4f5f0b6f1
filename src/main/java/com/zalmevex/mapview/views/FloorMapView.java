/*
 * Combines a full-size MapView with a FloorView strip laid over it, and wires the two through the
 * MapView's LMap. init configures the map (default init struct, compass, measure and zoom
 * controls) before adding the strip, which receives the same LMap. Most public methods forward to
 * floorView, which tracks the current floor and fetches its data through the installed listener.
 * FloorItemsManager edits floorView's labels and lines, which are keyed by dataKeys and tag, and
 * showFloorItems pushes the current floor's set to the map.
 */
package com.zalmevex.mapview.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.util.datautil.MapDataUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import java.util.ArrayList;

public class FloorMapView extends RelativeLayout {

	private MapView mapView;
	MapView.LMap lMap;
	FloorView floorView;

	public FloorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public FloorMapView(Context context) {
		super(context);

		init();
	}

	private void init() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);

		mapView = new MapView(getContext());
		mapView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added first, so the floor strip added later in init draws above it.
		addView(mapView);
		lMap = mapView.getLMap();

		// 初始化
		MapController.MapInitStruct initStruct = lMap.createDefaultInitStruct();
		lMap.initMapView(initStruct);

		// 指南针
		Bitmap compassBitmap = ImageUtil.createCompassImage(100);
		// Each control gets a normal bitmap and a highlighted bitmap, the latter derived with
		// createBitmapHighlighted.
		Bitmap compassHiBitmap = ImageUtil.createBitmapHighlighted(ImageUtil.createCompassImage(100));
		lMap.showCompass(true, compassBitmap, compassHiBitmap);

		// 标尺
		lMap.showMeasure(true, Color.BLUE, Color.RED);

		// 地图显示缩放控件
		Bitmap zoomInBitmap = ImageUtil.createZoomBitmap(20, true);
		Bitmap zoomOutBitmap = ImageUtil.createZoomBitmap(20, false);
		Bitmap zoomInHiBitmap = ImageUtil.createBitmapHighlighted(zoomInBitmap);
		Bitmap zoomOutHiBitmap = ImageUtil.createBitmapHighlighted(zoomOutBitmap);
		lMap.showZoomView(true, zoomInBitmap, zoomInHiBitmap, zoomOutBitmap, zoomOutHiBitmap);

		// 初始化楼层列表
		floorView = new FloorView(getContext(), lMap);
		// Full width and content height with no layout rules, so the strip sits at the top edge
		// over the map.
		floorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(floorView);
	}

	/**
	 * 设置自动显示 FloorItems
	 */
	public void autoFloorItems(boolean useFloorItems){
		floorView.setUseFloorItems(useFloorItems);
	}
	
	/**
	 * 获得当前选择的楼层的地图信息
	 */
	public MapDataUtil.DataInfo getCurrentShowDataInfo(){
		return floorView.getCurrentDataInfo();
	}
	
	/**
	 * Returns a new wrapper on each call; it holds only this owner, so every instance edits the
	 * same floorItems.
	 */
	public FloorMapView.FloorItemsManager getFloorItemManager(){
		return new FloorMapView.FloorItemsManager(this);
	}
	
	public MapView.LMap getLMap() {
		return lMap;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setCallGetDataListener(FloorMapViewCallGetData callGetData) {
		floorView.setCallGetDataListener(callGetData);
	}

	public void setOnRecvDataListener(MapDataUtil.OnRecvDataLitener onRecvDataLitener) {
		floorView.setRecvDatListener(onRecvDataLitener);
	}

	public boolean showDataKeys(String dataKeys) {
		return floorView.showDataKeys(dataKeys);
	}

	public boolean showDataKeys(String dataKeys, double localPoint[]) {
		return floorView.showDataKeys(dataKeys, localPoint);
	}

	/**
	 * 使用默认的地图数据
	 */
	public void showDefaultMap() {
		floorView.setCallGetDataListener(new FloorMapViewCallGetData() {

			@Override
			public void callGetData(MapDataUtil.OnRecvDataLitener onRecvDataLitener, String dataKey) {
				// Uses the "bobomap" local path and the fixed map_getMapData endpoint, passing
				// dataKey through.
				MapDataUtil.asyncGetMapData(onRecvDataLitener, MapDataUtil.getFilePath(getContext(), "bobomap"),
						"http://app1.mapdata.example/map_getMapData?", "bobo", dataKey,
						"&data=YOUR_DATA_ID&skey=YOUR_SKEY");
			}
		});
		// The getter above is installed before this call, which passes a fixed dataKeys string and
		// a null local id.
		floorView.showMap("ALL,17", null);
	}

	/**
	 * 显示或隐藏楼层列表
	 */
	public void showFloorList(boolean isShow) {
		// Visibility is checked first, so show and disapear run only when the state actually
		// changes.
		if (isShow) {
			if (!floorView.isVisible()) {
				floorView.show();
			}
		} else {
			if (floorView.isVisible()) {
				floorView.disapear();
			}
		}
	}

	public void showMap(String dataKeys, String local_id) {
		floorView.showMap(dataKeys, local_id);
	}

public static class FloorItemsManager {

	/**
	 * Every operation reaches through owner to floorView.floorItems, so the manager shares that
	 * state with the view.
	 */
	final FloorMapView owner;

	public FloorItemsManager(FloorMapView owner) {
		super();
		this.owner = owner;
	}

	public void addLabel(String dataKeys, String tag, MapLabel label) {
		owner.floorView.floorItems.addLabel(dataKeys, tag, label);
	}

	public void addLine(String dataKeys, String tag, MapLine line) {
		owner.floorView.floorItems.addLine(dataKeys, tag, line);
	}

	public void clear() {
		// Uses the no-argument clears, unlike setLabel, which clears only one dataKeys and tag
		// pair.
		owner.floorView.floorItems.clearLabels();
		owner.floorView.floorItems.clearLines();
	}

	public ArrayList<MapLabel> getLabels() {
		// Reads the floor currently selected in floorView, by its dataKeys.
		return owner.floorView.floorItems
				.getLabels(owner.floorView.getCurrentDataInfo().dataKeys);
	}

	public ArrayList<MapLine> getLines() {
		return owner.floorView.floorItems
				.getLines(owner.floorView.getCurrentDataInfo().dataKeys);
	}

	public void setLabel(String tag, MapLabel label) {
		// Clearing the tag on the current floor first makes this a replace rather than an append;
		// if there is no earlier label, it just adds.
		owner.floorView.floorItems.clearLabels(owner.floorView
				.getCurrentDataInfo().dataKeys, tag);
		owner.floorView.floorItems.addLabel(owner.floorView
				.getCurrentDataInfo().dataKeys, tag, label);
	}

	public void setLabel(String dataKeys, String tag, MapLabel label) {
		owner.floorView.floorItems.clearLabels(dataKeys, tag);
		owner.floorView.floorItems.addLabel(dataKeys, tag, label);
	}

	public void showFloorItems() {
		// Sends labels and lines to the map through its async refresh calls, for the current floor
		// only.
		owner.lMap.refreshMapLabelsAsync(owner.floorView.floorItems
				.getLabels(owner.floorView.getCurrentDataInfo().dataKeys));
		owner.lMap.refreshMapLinesAsync(owner.floorView.floorItems
				.getLines(owner.floorView.getCurrentDataInfo().dataKeys));
	}
}
}
