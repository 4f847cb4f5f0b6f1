/*
 * Shows indoor floor maps: a 50dp floor list at the top and a toggle button below it, laid over an
 * LMap. A request goes through getData to the external callGetDataListener, which answers through
 * mapDataRecvListener. onRecvList fills the floor list and picks the start floor, a floor change
 * requests that floor's data, and asyncRecvData builds polygons, models and texts into the map.
 * onRecvData then relabels the button and pushes any FloorItem overlays. When a custom receive
 * listener is set, every callback is forwarded to it, and for progress, message, end and data it
 * replaces the default handling.
 */
package com.zalmevex.mapview.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController.MapCalculator;
import com.zalmevex.mapview.cobject.MapController.MapInitStruct;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapData.SingleData;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil.DataInfo;
import com.zalmevex.mapview.util.datautil.MapDataUtil.OnRecvDataLitener;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.views.FloorListView.OnFloorChangeListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明 : 楼层视图
 * 
 */
public class FloorView extends RelativeLayout {

	/**
	 * Replaced by onRecvList; onFloorChange indexes it by list position, so it must be the same
	 * list given to floorListView.refreshFloors.
	 */
	@SuppressLint("UseSparseArrays")
	// 数据组
	ArrayList<DataInfo> infos = new ArrayList<>();
	// 楼层列表
	FloorListView floorListView;
	// 切换按钮
	Button floorChangeButton;

	// 地图视图
	LMap lMap;
	// 查询数据的回调
	private FloorMapViewCallGetData callGetDataListener;
	// 第一次加载视图
	boolean first = false;
	// 预设数据名
	String defaultDataKeys = null;
	// 地图开始的经纬度
	double[] startLonlat;

	// 当前视图名称
	DataInfo currentDataInfo;
	// 楼层内容
	FloorItem floorItems;
	// 是否用来显示图形
	boolean useFloorItems = false;

	// 自定义地图数据回调函数
	OnRecvDataLitener customerMapDataReciveListener;

	public FloorView(Context context) {
		super(context);
	}

	public FloorView(Context context, LMap lMap) {
		super(context);
		this.lMap = lMap;
		init();
	}

	/**
	 * ByteBuffer转文本
	 * 
	 * @param name
	 * @param charsetName
	 * @return
	 */
	private String getByteBufferString(ByteBuffer name, String charsetName) {
		// Reads the whole capacity, not the limit, and puts position back to 0 afterwards so the
		// buffer can be read again.
		String caption = null;
		try {
			if (name != null && name.capacity() > 0) {
				byte[] bytes = new byte[name.capacity()];
				name.position(0);
				name.get(bytes);
				name.position(0);
				caption = new String(bytes, charsetName);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null caption turns into the text "null" here, which is why callers compare the result
		// against "null" instead of null.
		return caption + "";
	}

	/**
	 * 获取数据
	 * 
	 * @param dataKeys
	 *            待查询的数据名称
	 */
	final void getData(String dataKeys) {
		// Does nothing until setCallGetDataListener has been called; the answer arrives
		// asynchronously through mapDataRecvListener.
		if (this.callGetDataListener != null)
			this.callGetDataListener.callGetData(mapDataRecvListener, dataKeys);
	}

	private void init() {
		floorItems = new FloorItem(this);
		// 获取屏幕密度
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);

		// 设置楼层切换列表
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (50 * metric.density));
		layoutParams.alignWithParent = true;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;

		floorListView = new FloorListView(getContext());
		// A fixed id is needed so the button's RelativeLayout.BELOW rule can refer to the list.
		floorListView.setId(10);
		floorListView.setLayoutParams(layoutParams);
		floorListView.setOnFloorChangeListener(new OnFloorChangeListener() {

			@Override
			public void onFloorChange(int position) {
				lMap.showProgressAsync(true);
				DataInfo info = infos.get(position);
				getData(info.dataKeys);
				// first is set by showMap, so only the first floor change after a new showMap can
				// hide a list holding zero or one floor.
				if (first) {
					if (floorListView.infos.size() <= 1) {
						disapear();
					}
					first = false;
				}
			}
		});
		addView(floorListView);

		// 设置切换按钮
		int bwidth = (int) (80 * metric.density);
		// Button is twice as wide as high, so the text height bhight/2 equals bwidth/4, the same
		// ratio onRecvData uses when relabeling.
		int bhight = bwidth / 2;

		Bitmap normalBitmap = ImageUtil.createTopTextBitmap("...", Color.BLUE, 0xEEEEEEEE, bwidth, bhight / 2);
		floorChangeButton = new Button(getContext());
		Drawable drawable = DrawableUtil.createDrawable(normalBitmap, normalBitmap);
		floorChangeButton.setBackgroundDrawable(drawable);

		LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(bwidth, bhight);
		layoutParams2.addRule(RelativeLayout.BELOW, floorListView.getId());
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		floorChangeButton.setLayoutParams(layoutParams2);
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(floorChangeButton);
		floorChangeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (floorListView.getVisibility() == View.VISIBLE) {
					disapear();
				} else {
					show();
				}
			}
		});
	}

	/**
	 * <类说明>接收数据回调函数
	 * 
	 */
	OnRecvDataLitener mapDataRecvListener = new OnRecvDataLitener() {

		// Each callback forwards to customerMapDataReciveListener when set; progress, message, end
		// and data callbacks then skip the default LMap handling, while onRecvData and onRecvList
		// always do their own work first.
		@Override
		public void asyncProgress(float progress) {
			if (customerMapDataReciveListener != null)
				customerMapDataReciveListener.asyncProgress(progress);
			else
				lMap.setProgressAsync(progress);
		}

		@Override
		public Object asyncRecvData(DataInfo info, MapData data) {
			// With a custom listener the map is not rebuilt here, and its return value is passed
			// back as the sender later given to onRecvData.
			if (customerMapDataReciveListener != null)
				return customerMapDataReciveListener.asyncRecvData(info, data);
			else
				refreshMapUnitAsync(data, info);
			return null;
		}

		@Override
		public void asyncStringMessage(String message) {
			if (customerMapDataReciveListener != null)
				customerMapDataReciveListener.asyncStringMessage(message);
			else
				lMap.setProgressMessageAsync(message);
		}

		@Override
		public void onRecvData(DataInfo info, Object sender) {
			// startLonlat is only set by showDataKeys(String, double[]); the other entry points
			// reset it to null, so the map is only recentered for that call.
			if (startLonlat != null && startLonlat.length >= 2)
				lMap.setMapCenter(startLonlat);
			currentDataInfo = info;
			// 加载数据后修改按钮上面的字
			float bwidth = floorChangeButton.getWidth();
			Bitmap normalBitmap = ImageUtil.createTopTextBitmap(info.name, Color.BLUE, 0xEEEEEEEE, bwidth, bwidth / 4);
			Drawable drawable = DrawableUtil.createDrawable(normalBitmap, normalBitmap);
			floorChangeButton.setBackgroundDrawable(drawable);

			// The floor's dataKeys is used as the outer FloorItem key, so overlays added under
			// that key appear with the floor.
			if (useFloorItems) {
				lMap.refreshMapLabelsAsync(floorItems.getLabels(info.dataKeys));
				lMap.refreshMapLinesAsync(floorItems.getLines(info.dataKeys));
			}
			if (customerMapDataReciveListener != null)
				customerMapDataReciveListener.onRecvData(info, sender);
		}

		@Override
		public void onRecvEnd(String dataKeys, int level) {
			if (customerMapDataReciveListener != null)
				customerMapDataReciveListener.onRecvEnd(dataKeys, level);
			else
				lMap.showProgressAsync(false);
		}

		@Override
		public void onRecvList(DataInfo info, ArrayList<DataInfo> datalist) {
			infos = datalist;

			int index = 0;
			// With no preset and more than one floor, pick the lowest floor number, parsed from
			// the third comma-separated field of each dataKeys; e.g. "x,y,2" and "x,y,-1" give
			// index 1.
			if (defaultDataKeys == null && datalist.size() > 1) {
				try {
					// 不指定默认楼层显示
					int startFoor;
					startFoor = Integer.valueOf(datalist.get(0).dataKeys.split(",")[2]);
					for (int i = 1; i < datalist.size(); i++) {
						int newFoor = Integer.valueOf(datalist.get(i).dataKeys.split(",")[2]);
						if (newFoor < startFoor) {
							index = i;
							startFoor = newFoor;
						}

					}
				} catch (Exception e) {
				}
			} else if (defaultDataKeys != null) {
				// 显示指定预设楼层
				for (int i = 0; i < datalist.size(); i++) {
					DataInfo info2 = datalist.get(i);
					// Case-insensitive match; if nothing matches, index stays 0.
					if (defaultDataKeys.equalsIgnoreCase(info2.dataKeys)) {
						index = i;
						break;
					}
				}
			}
			floorListView.refreshFloors(datalist, index);
			if (customerMapDataReciveListener != null)
				customerMapDataReciveListener.onRecvList(info, datalist);
		}
	};

	/**
	 * 地图渲染
	 * 
	 * @param data
	 * @param mInfo
	 */
	@SuppressLint("UseSparseArrays")
	final void refreshMapUnitAsync(MapData data, DataInfo mInfo) {
		// Region and bounds come from the received data; the struct is filled before initMapView,
		// and the calculator is fetched only after that call.
		MapInitStruct mapInitStruct = lMap.createDefaultInitStruct();
		mapInitStruct.mapRegion = data.mapRegion;
		mapInitStruct.mapMoveBound = data.mapBound;

		mapInitStruct.levelRegion = new int[] { 1, 7 };
		lMap.setSkewRegion(new float[] { -45f, 0 });
		lMap.showProgressAsync(true);
		// 初始化地图
		lMap.initMapView(mapInitStruct);

		// 获取当前地图状态
		MapCalculator calculator = lMap.getMapCalculator();
		// 定义绘制颜色
		Paint ppaint = new Paint();
		Paint plpaint = new Paint();
		ppaint.setColor(0xFF5566EE);
		plpaint.setColor(0xFFFF77FF);
		// Polygon and point names use 12 times density, line names 15 times density.
		ppaint.setTextSize(12 * lMap.getDensity());
		plpaint.setTextSize(15 * lMap.getDensity());

		// byteBuffer转string
		String nameString = null;
		int mNeedRefreshCount = 0;
		float process = 0;
		// Progress is counted over all four lists; e.g. 4 units give 0.25, 0.5, 0.75, 1.0. With
		// zero units no loop runs, so there is no division by zero.
		int allUnitCount = data.lineDatas.size() + data.polygonDatas.size() + data.modelDatas.size()
				+ data.pointDatas.size();
		ArrayList<MapPolygon> tempPolygons = new ArrayList<>();
		ArrayList<MapModel> tempModels = new ArrayList<>();
		ArrayList<MapText> tempTexts = new ArrayList<>();
		HashMap<Byte, ArrayList<MapPolygon>> tempSpcs = new HashMap<>();
		for (int index = 0; index < data.polygonDatas.size(); index++) {
			mNeedRefreshCount++;
			process = mNeedRefreshCount / (float) allUnitCount;
			lMap.setProgressAsync(process);
			SingleData singleData = data.polygonDatas.get(index);
			// Color buffer holds two native-order ints: fill at byte 0, stroke at byte 4.
			singleData.color.order(ByteOrder.nativeOrder());
			MapPolygon mMapPolygon = new MapPolygon(singleData.pointData, calculator, singleData.color.getInt(0),
					singleData.color.getInt(4));

			nameString = getByteBufferString(singleData.name, "utf-8");
			if (nameString != null && !nameString.equalsIgnoreCase("null")) {
				tempTexts.add(new MapText(nameString, mMapPolygon.centerWorld, ppaint));
			}
			// 一级分组信息内容
			if (singleData.other != null && singleData.other.capacity() > 0) {
				// 优先绘制空间层
				// 解析信息
				byte groupType = singleData.other.get(0);
				// Polygons carrying an "other" buffer are grouped by its first byte instead of
				// going straight into the polygon list.
				if (!tempSpcs.containsKey(groupType)) {
					tempSpcs.put(groupType, new ArrayList<MapPolygon>());
				}
				tempSpcs.get(groupType).add(mMapPolygon);
			} else {
				tempPolygons.add(mMapPolygon);
			}
		}

		for (int index = 0; index < data.modelDatas.size(); index++) {
			mNeedRefreshCount++;
			process = mNeedRefreshCount / (float) allUnitCount;
			lMap.setProgressAsync(process);
			SingleData singleData = data.modelDatas.get(index);
			singleData.color.order(ByteOrder.nativeOrder());
			int fillColor = singleData.color.getInt(0);
			int strokeColor = singleData.color.getInt(4);
			// Heights of 1 or less are raised to 1; e.g. 0.3 becomes 1.
			float height = singleData.height > 1 ? singleData.height : 1;
			MapModel cModel = new MapModel(singleData.pointData, calculator, fillColor, strokeColor, height);
			tempModels.add(cModel);
		}
		for (int index = 0; index < data.lineDatas.size(); index++) {
			mNeedRefreshCount++;
			process = mNeedRefreshCount / (float) allUnitCount;
			lMap.setProgressAsync(process);
			SingleData singleData = data.lineDatas.get(index);
			singleData.color.order(ByteOrder.nativeOrder());
			MapPolygon mMapPolygon = new MapPolygon(singleData.pointData, calculator, singleData.color.getInt(0), 0,
					singleData.width);

			// 一级分组信息内容
			if (singleData.other != null && singleData.other.capacity() > 0) {
				// 优先绘制空间层
				// 解析信息
				byte groupType = singleData.other.get(0);
				if (!tempSpcs.containsKey(groupType)) {
					tempSpcs.put(groupType, new ArrayList<MapPolygon>());
				}
				tempSpcs.get(groupType).add(mMapPolygon);

			}
			nameString = getByteBufferString(singleData.name, "utf-8");

			if (nameString != null && !nameString.equalsIgnoreCase("null")) {

				tempTexts.add(new MapText(nameString, mMapPolygon.centerWorld, plpaint));
			}
		}
		// 点
		for (int index = 0; index < data.pointDatas.size(); index++) {
			mNeedRefreshCount++;
			process = mNeedRefreshCount / (float) allUnitCount;
			lMap.setProgressAsync(process);
			SingleData singleData = data.pointDatas.get(index);
			// TODO 图标临时不考虑
			if (singleData.other != null) {
				singleData.other.order(ByteOrder.nativeOrder());
			}

			float[] world = new float[2];
			double[] lonlat = new double[2];
			singleData.pointData.order(ByteOrder.nativeOrder());
			// Point data is two native-order doubles, longitude at byte 0 and latitude at byte 8,
			// converted to world coordinates.
			lonlat[0] = singleData.pointData.getDouble(0);
			lonlat[1] = singleData.pointData.getDouble(8);
			calculator.transformMapToWorld2f(lonlat, world);
			nameString = getByteBufferString(singleData.name, "utf-8");
			if (nameString != null && !nameString.equalsIgnoreCase("null")) {
				tempTexts.add(new MapText(nameString, world, ppaint));
			}
		}

		// Grouped shapes are appended after ungrouped polygons in group order 'A' to 'Z'; group
		// bytes outside that range are not added to the map.
		for (byte i = 'A'; i <= 'Z'; i++) {
			if (tempSpcs.containsKey(i)) {
				tempPolygons.addAll(tempSpcs.get(i));
			}
		}

		lMap.refreshMapPolygonsAsync(tempPolygons);
		lMap.refreshMapModelsAsync(tempModels);
		lMap.refreshMapTextsAsync(tempTexts);
		lMap.showProgressAsync(false);
	}

	/**
	 * 楼层标签消失
	 */
	void disapear() {
		// Slides the list and the button up by the list's height over 100 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -floorListView.getHeight());
		animation.setDuration(100);
		floorListView.startAnimation(animation);
		floorChangeButton.startAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the list is hidden after the slide; the button stays visible so it can
				// bring the list back.
				floorListView.setVisibility(View.GONE);
				floorChangeButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 获取当前显示的数据名称
	 */
	DataInfo getCurrentDataInfo() {
		return this.currentDataInfo;
	}

	/**
	 * 判定是否可见
	 * 
	 * @return
	 */
	boolean isVisible() {
		// Visibility is judged by the floor list alone, not by the button.
		return this.floorListView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 加载回调
	 * 
	 * @param callGetDataListener
	 *            获取数据的回调
	 */
	void setCallGetDataListener(FloorMapViewCallGetData callGetDataListener) {
		this.callGetDataListener = callGetDataListener;
	}

	/**
	 * 获取地图数据集合的监听回调
	 * 
	 * @param customerMapDataReciveListener
	 */
	void setRecvDatListener(OnRecvDataLitener customerMapDataReciveListener) {
		this.customerMapDataReciveListener = customerMapDataReciveListener;
	}

	/**
	 * 是否使用楼层内容
	 * 
	 * @param isOpen
	 */
	void setUseFloorItems(boolean isOpen) {
		this.useFloorItems = isOpen;
	}

	/**
	 * 楼层信息滑出
	 */
	void show() {
		// Made visible before animating so the slide in from one list height above is drawn.
		floorListView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, 0, -floorListView.getHeight(), 0);
		animation.setDuration(100);
		floorListView.startAnimation(animation);
		floorChangeButton.startAnimation(animation);
	}

	/**
	 * 加载数据数组
	 * 
	 * @param datas
	 *            待加载的数据集合
	 * @return
	 */
	boolean showDataKeys(String datas) {
		// Clears any start position left from an earlier call so onRecvData does not recenter.
		startLonlat = null;
		return this.floorListView.showDataKeys(datas);
	}

	/**
	 * 加载数据数组
	 * 
	 * @param datas
	 *            待加载的数据集合
	 * @param lonlat
	 *            地图开始的经纬度
	 * @return
	 */
	boolean showDataKeys(String datas, double[] lonlat) {
		this.startLonlat = lonlat;
		return this.floorListView.showDataKeys(datas);
	}

	/**
	 * 加载对应数据
	 * 
	 * @param dataKeys
	 *            待加载数据名称
	 * @param defaultDataKeys
	 *            待加载数据内具体的显示楼层名称
	 */
	void showMap(String dataKeys, String defaultDataKeys) {
		// Stored for onRecvList to choose the start floor; first lets the following floor change
		// hide a list with zero or one floor.
		this.defaultDataKeys = defaultDataKeys;
		first = true;
		startLonlat = null;
		getData(dataKeys);
	}
}
