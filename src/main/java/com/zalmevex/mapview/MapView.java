/*
 * Stacks a full-size OpenGL map view under an overlay view that shares the same MapController, and
 * exposes map control through the nested LMap. Touches, orientation-sensor readings and LMap calls
 * change controller state and then call refreshMapView. refreshMapView drives animation: while the
 * controller animates it reposts itself every 10 ms, when the controller is idle it starts the
 * next queued animation, and when both are idle it refreshes texts unless a finger is down. LMap's
 * Handler runs refreshes and overlay-list updates on the thread that built it, so its Async
 * methods only enqueue messages.
 */
package com.zalmevex.mapview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.cobject.MapCObject;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapGLView;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;

import java.util.ArrayList;
import java.util.LinkedList;

public class MapView extends RelativeLayout {

	/**
	 * Added as the first child, so it is drawn beneath the overlay view; both children fill the
	 * parent.
	 */
	MapGLView mapGLView;
	MapOverlayView mapOverlayView;
	ZoomView zoomView;
	CompassView compassView;
	MapBackgroundTexture mapBackgroundTexture;
	private boolean isPressed = false;// 鼠标是否按下,动画效果暂停

	/**
	 * FIFO of pending move, rotate and skew targets, started one at a time by refreshMapView and
	 * emptied by any touch.
	 */
	AnimateQueue animateQueue = new AnimateQueue(this);// 动画队列

	// 传感器相关
	SensorManager sensorManager;
	/**
	 * Orientation sensor picked in showSensorMap; the listener ignores events from any other
	 * sensor.
	 */
	Sensor sensor;

	/**
	 * Start as the display's full pixel size and are replaced by the view's own size in
	 * screenChange; createDefaultInitStruct reads them.
	 */
	float width;
	float height;
	/**
	 * Scale from dp to px for the compass and zoom button sizes and margins.
	 */
	float density;

    /**
     * mapView Controller
     */
	MapController mMapController;

    /**
     * mapView api
     */
	private LMap lMap;

	public MapView(Context context) {
		super(context);
		initViews(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * 初始化视图
	 * @param  context 上下文
	 */
	private void initViews(final Context context) {
		MapCObject.register(context);

		mMapController = new MapController();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// 背景视图 和 覆盖物视图
		mapGLView = new MapGLView(context, mMapController);
		mapOverlayView = new MapOverlayView(context, mMapController);
		mapGLView.setLayoutParams(params);
		mapOverlayView.setLayoutParams(params);
		// Adding the GL view first puts the overlay view on top, since later children draw above
		// earlier ones.
		addView(mapGLView);
		addView(mapOverlayView);

		// The context is cast to Activity, so any other context type throws here; these screen
		// metrics hold only until onSizeChanged reports the real view size.
		DisplayMetrics pDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(pDisplayMetrics);
		width = pDisplayMetrics.widthPixels;
		height = pDisplayMetrics.heightPixels;
		density = pDisplayMetrics.density;

		// The field has no initializer, so this always builds the LMap here, and its Handler binds
		// to this constructor's thread.
		if(lMap == null){
			lMap = new LMap(this);
		}
	}


	/**
	 * 刷新地图，即重绘地图显示数据
	 */
	final void refreshMapView(){
		// 是否在动画状态中
		if(mMapController.animateActive()){
			// Stays false on every refresh while the controller's own animation runs.
			isAnimateEnd = false;
			// getHandler is null while the view is not attached to a window; no repost happens
			// then, and animation resumes only on the next refresh.
			if(getHandler() != null){
				getHandler().removeCallbacks(animateRunnable);
				// Removing before posting keeps at most one pending frame, so overlapping
				// refreshes still step about every 10 ms.
				getHandler().postDelayed(animateRunnable, 10);
			}
		}
		// 动画队列检查
		else if(animateQueue.hasAnimate()){
			// Removes the head of the queue, so each idle refresh starts one item; after
			// animateToLonlat then animateToRotate, the move runs first and the rotate starts once
			// the controller reports no active animation.
			AnimateQueue.AnimateItem pItem = animateQueue.firstAnimate();
			// A type other than 0, 1 or 2 starts nothing but still reposts, so the next item is
			// taken on the following frame.
			if(pItem.type == 0){
				mMapController.animateToCenter(pItem.lonlat);
			}else if(pItem.type == 1){
				mMapController.animateToRotate(pItem.rotate);
			}else if(pItem.type == 2){
				mMapController.animateToSkew(pItem.skew);
			}
			if(getHandler() != null){
				getHandler().removeCallbacks(animateRunnable);
				getHandler().postDelayed(animateRunnable, 10);
			}
		}
		// 动画全部完成
		else{
			// Reached only when the controller is idle and the queue is empty; the redraw steps
			// below run in every branch.
			isAnimateEnd = true;
			if(!isPressed){
				// 需要进行文字瓦帖的刷新
				mMapController.refreshShowTexts();
			}
		}
		// 背景纹理图片
		if(mapBackgroundTexture != null)
			mapBackgroundTexture.refreshMainThread(mapGLView);
		// 合并标记，地图核心作为去重触发点
		mMapController.refreshShowOverlaysExceptTexts();
		// 绘制需要绘制的地图，包含了覆盖物，但是未包含文字
		mapGLView.drawFrame();
		// 混合覆盖物
		mapOverlayView.postInvalidate();
		// 指南针
		if(compassView != null)
			compassView.postInvalidate();
	}

	/**
	 * 屏幕大小发生变化
	 * @param  width 屏幕宽度
	 * @param  height 屏幕高度
	 */
	private void screenChange(float width, float height) {
		// From here the view's size, not the display's, feeds the controller and
		// createDefaultInitStruct.
		this.width = width;
		this.height = height;
		mMapController.screenChange(width, height);
		refreshMapView();
	}

	/**
	 * Only stores the texture; LMap.setMapBackgroundTexture also builds the undermost texture.
	 */
	final void setMapBackgroundTexture(MapBackgroundTexture mapBackgroundTexture){
		this.mapBackgroundTexture = mapBackgroundTexture;
	}

    /**
     * 获取map api
     */
    public LMap getLMap() {
        // Always non-null after construction, since initViews creates it.
        if (lMap == null) {
            lMap = new LMap(this);
        }
        return lMap;
    }

	// 其他区域

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Also runs on first layout, so the controller receives the real size before the first
		// sized draw.
		screenChange(w, h);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 触摸事件
		if(mMapController != null){
			// 清除动画队列
			animateQueue.clearAnimate();
			// The animation queue has just been cleared, so any touch cancels queued animations;
			// the mask strips the pointer-index bits from the action.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				// One pointer sends two floats and two or more pointers send the first two
				// pointers' four floats; further pointers are ignored.
				if (ev.getPointerCount() == 1) {
					mMapController.onTouch(new float[] { ev.getX(0), ev.getY(0) });
				} else if (ev.getPointerCount() > 1) {
					mMapController.onTouch(new float[] { ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1) });
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Setting isPressed suppresses the text refresh in refreshMapView until the finger
				// is lifted or the gesture is cancelled.
				isPressed = true;
				mMapController.onTouch(new float[] { ev.getX(0), ev.getY(0) });
				break;
			case MotionEvent.ACTION_UP:
			// A null array tells the controller that all fingers are up.
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				mMapController.onTouch(null);
				break;
			// ACTION_POINTER_DOWN has no case, so a second finger first reaches the controller as
			// a four-float ACTION_MOVE.
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起的是首个触点时，以第二个触点继续
				if ((ev.getAction() & ~MotionEvent.ACTION_MASK) == 0) {
					mMapController.onTouch(new float[] { ev.getX(1), ev.getY(1) });
				} else {
					mMapController.onTouch(new float[] { ev.getX(0), ev.getY(0) });
				}
				break;
			}
			// Runs after every action, including ones with no case above.
			refreshMapView();
		}
		// Returning true keeps the rest of the gesture coming to this view, even when no
		// controller exists.
		return true;
	}

	boolean isAnimateEnd = true;

	/**
	 * Posted through the view's handler by refreshMapView; each run may post itself again, which
	 * forms the animation loop.
	 */
	private Runnable animateRunnable = new Runnable() {

		@Override
		public void run() {
			// 动画队列执行线程
			refreshMapView();
		}
	};

	SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent pSensorEvent) {
			// 传感器事件
			if (pSensorEvent.sensor == sensor) {
				if (mMapController != null) {
					mMapController.setDirection(pSensorEvent.values[0]);
					refreshMapView();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
		}
	};

	// 地图动画队列
	static class AnimateQueue {
		final MapView mapView;
		/**
		 * New items go to the tail; firstAnimate takes from the head.
		 */
		LinkedList<AnimateItem> items;

		AnimateQueue(final MapView mMapView){
			mapView = mMapView;
			items = new LinkedList<AnimateItem>();
		}

		static class AnimateItem{
			final AnimateQueue queue;
			int type;// 类型：0向某地飞， 1:旋转至，2:扭曲至
			/**
			 * The caller's array is stored, not copied, so changing it before the item starts
			 * changes the target.
			 */
			double[] lonlat;
			float rotate;
			float skew;

			AnimateItem(final AnimateQueue mQueue){
				queue = mQueue;
			}

		}

		/**
		 * 添加移动地图动画
		 * @param pLonlat
		 */
		void addMoveAnimate(double[] pLonlat){
			AnimateItem pItem = new AnimateItem(this);
			pItem.type = 0;
			// Type 0 is read by refreshMapView as a move to lonlat.
			pItem.lonlat = pLonlat;
			items.add(pItem);
		}

		/**
		 * 添加旋转动画
		 * @param pRotate
		 */
		void addRotateAnimate(float pRotate){
			AnimateItem pItem = new AnimateItem(this);
			pItem.type = 1;
			pItem.rotate = pRotate;
			items.add(pItem);
		}

		/**
		 * 添加扭曲动画
		 * @param pSkew
		 */
		void addSkewAnimate(float pSkew){
			AnimateItem pItem = new AnimateItem(this);
			pItem.type = 2;
			pItem.skew = pSkew;
			items.add(pItem);
		}

		/**
		 * 清除动画
		 */
		void clearAnimate(){
			items.clear();
		}

		/**
		 *  获取首个成员
		 */
		AnimateItem firstAnimate(){
			// removeFirst throws on an empty list, so callers check hasAnimate first.
			return items.removeFirst();
		}

		/**
		 * 是否存在动画
		 */
		boolean hasAnimate(){
			return items.size() > 0;
		}
	}

	public static class LMap {
	    /**
	     * Codes dispatched in handleMessage; each message's obj must carry the type that its case
	     * casts to.
	     */
	    private static final int MSG_REFRESH_MAP = 0;
	    private static final int MSG_SHOW_PROGRESS = 2;
	    private static final int MSG_SET_PROGRESS = 3;
	    private static final int MSG_SET_PROGRESS_MESSAGE = 4;
	    private static final int MSG_REFRESH_MAPTEXTS = 5;//refresh texts
	    private static final int MSG_REFRESH_MAPLABELS = 6;//refresh labels
	    private static final int MSG_REFRESH_MAPLINES = 7;//refresh lines
	    private static final int MSG_REFRESH_MAPMARKERS = 8;//refresh markers
	    private static final int MSG_REFRESH_MAPPOLYGON = 9;//refresh polygons
	    private static final int MSG_REFRESH_MAPMODEL = 10;//refresh models

	    final MapView mapView;
	    Handler handler;

		public LMap(final MapView mMapview) {
			mapView = mMapview;

	        // A Handler built with only a Callback uses the looper of the constructing thread, so
	        // the posted messages run there in the order they were sent.
	        handler = new Handler(new Handler.Callback() {

	            @SuppressWarnings("unchecked")
	            @Override
	            public boolean handleMessage(Message msg) {
	                if (msg.what == MSG_REFRESH_MAP) {
	                    mapView.refreshMapView();
	                } else if (msg.what == MSG_SHOW_PROGRESS) {
	                    // The obj casts throw ClassCastException if a message carries a different
	                    // type, and the invalidate calls require the constructing thread to own
	                    // the view.
	                    mapView.mapOverlayView.showProgress = (Boolean) msg.obj;
	                    mapView.mapOverlayView.invalidate();
	                } else if (msg.what == MSG_SET_PROGRESS) {
	                    mapView.mapOverlayView.progress = (Float) msg.obj;
	                    mapView.mapOverlayView.invalidate();
	                } else if (msg.what == MSG_SET_PROGRESS_MESSAGE) {
	                    mapView.mapOverlayView.progressMessage = (String) msg.obj;
	                    mapView.mapOverlayView.invalidate();
	                } else if (msg.what == MSG_REFRESH_MAPTEXTS) {
	                    mapView.mMapController.refreshMapTexts((ArrayList<MapText>) msg.obj);
	                    mapView.refreshMapView();
	                } else if (msg.what == MSG_REFRESH_MAPLABELS) {
	                    mapView.mMapController.refreshMapLabels((ArrayList<MapLabel>) msg.obj);
	                    mapView.refreshMapView();
	                } else if (msg.what == MSG_REFRESH_MAPLINES) {
	                    mapView.mMapController.refreshMapLines((ArrayList<MapLine>) msg.obj);
	                    mapView.refreshMapView();
	                } else if (msg.what == MSG_REFRESH_MAPMARKERS) {
	                    mapView.mMapController.refreshMapMarkers((ArrayList<MapMarker>) msg.obj);
	                    mapView.refreshMapView();
	                } else if (msg.what == MSG_REFRESH_MAPPOLYGON) {
	                    // The polygon and model cases update the controller only; the map redraws
	                    // on the next refresh.
	                    mapView.mMapController.refreshMapPolygons((ArrayList<MapPolygon>) msg.obj);
	                } else if (msg.what == MSG_REFRESH_MAPMODEL) {
	                    mapView.mMapController.refreshMapModels((ArrayList<MapModel>) msg.obj);
	                }
	                // Returning true marks every message as handled, including unknown codes.
	                return true;
	            }
	        });

		}


		public MapController getMapController() {
			return mapView.mMapController;
		}

	    // public interface

	    /**
	     * 获取地图计算类，用于坐标系的互相转换
	     */
	    public MapController.MapCalculator getMapCalculator() {
	        return mapView.mMapController.mapCalculator;
	    }

	    /**
	     * 获取当前地图屏幕像素点对地图坐标的比例尺
	     */
	    public float getMapScale() {
	        return mapView.mMapController.getScale();
	    }

	    /**
	     * 设置地图中心点
	     *
	     * @param ds
	     *            - 地图坐标点
	     */
	    public void setMapCenter(double[] ds) {
	        mapView.mMapController.setCenter(ds);
	        mapView.refreshMapView();
	    }

	    public void setMapCenter(float[] world) {
	        double[] res = new double[2];
	        // Converts the world coordinates into a fresh map-coordinate array, then follows the
	        // same path as the double[] overload.
	        mapView.mMapController.mapCalculator.transformWorld2fToMap(world, res);
	        mapView.mMapController.setCenter(res);
	        mapView.refreshMapView();
	    }

	    /**
	     * 设置地图缩放比例尺
	     *
	     * @param scale
	     */
	    public void setMapScale(float scale) {
	        mapView.mMapController.setScale(scale);
	        mapView.refreshMapView();
	    }

	    /**
	     * 设置地图的日光位置
	     *
	     * @param x
	     * @param y
	     * @param z
	     */
	    public void setLightPosition(float x, float y, float z) {
	        mapView.mMapController.setLightPosition(x, y, z);
	    }

	    public void setSkewRegion(float[] region) {
	        mapView.mMapController.setSkewRegion(region);
	    }

	    /**
	     * 设置地图点击监听器
	     *
	     * @param onClickListener
	     */
	    public void setOnMapClickListener(MapController.OnClickListener onClickListener) {
	        mapView.mMapController.setOnClickListener(onClickListener);
	    }

	    /**
	     * 设置地图缩放监听器
	     *
	     * @param onScaleListener
	     */
	    public void setOnScaleListener(MapController.OnScaleListener onScaleListener,
	                                   float[] scaleRange) {
	        mapView.mMapController.setOnScaleListener(onScaleListener, scaleRange);
	    }

	    /**
	     * 显示指南针
	     *
	     * @param isShow
	     * @param compass
	     * @param compassPressed
	     */
	    public View showCompass(boolean isShow, Bitmap compass, Bitmap compassPressed) {
	        // Built once as a 50 dp square with a 15 dp left and 65 dp top margin; at density 2
	        // that is 100 px square at 30 and 130 px.
	        if (mapView.compassView == null) {
	            mapView.compassView = new CompassView(mapView.getContext());
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                    (int) (50 * mapView.density), (int) (50 * mapView.density));
	            params.alignWithParent = true;
	            params.leftMargin = (int) (15 * mapView.density);
	            params.topMargin = (int) (65 * mapView.density);
	            mapView.compassView.setLayoutParams(params);
	        }
	        // Removing first means the compass is never added twice; removing a view that is not a
	        // child has no effect, so hiding is just this removal.
	        mapView.removeView(mapView.compassView);
	        if (isShow) {
	            // init runs each time the compass is shown, so new bitmaps replace the old ones.
	            mapView.compassView.init(mapView.mMapController, this, compass, compassPressed);
	            mapView.addView(mapView.compassView);
	        }
	        return mapView.compassView;
	    }

	    public boolean isSensorMap(){
	        // Sensor mode is on exactly when sensorManager is set; showSensorMap(false) clears it.
	        return mapView.sensorManager != null;
	    }

	    /**
	     * 显示地图传感器
	     *
	     * @param isSensorMap
	     */
	    public void showSensorMap(boolean isSensorMap) {
	        if (isSensorMap) {
	            // The manager and the orientation sensor are looked up once and kept until sensor
	            // mode is turned off.
	            if (mapView.sensorManager == null) {
	                mapView.sensorManager = (SensorManager) mapView.getContext().getSystemService(
	                        Context.SENSOR_SERVICE);
	                mapView.sensor = mapView.sensorManager
	                        .getDefaultSensor(Sensor.TYPE_ORIENTATION);
	            }
	            mapView.sensorManager.registerListener(
	                    mapView.sensorListener,
	                    mapView.sensor, SensorManager.SENSOR_DELAY_UI
	            );
	        } else {
	            if (mapView.sensorManager != null) {
	                mapView.sensorManager.unregisterListener(
	                        mapView.sensorListener,
	                        mapView.sensor);
	            }
	            // Clearing the manager makes isSensorMap report false and forces a fresh lookup
	            // the next time sensor mode is enabled.
	            mapView.sensorManager = null;
	        }
	    }

	    public void setRotateAble(boolean rotateAble) {
	        mapView.mMapController.setRotateAble(rotateAble);
	    }

	    public void setSkewAble(boolean skewAble) {
	        mapView.mMapController.setSkewAble(skewAble);
	    }

	    /**
	     * 显示缩放按钮
	     *
	     * @param isShow
	     * @param zoomInImage
	     * @param zoomInPressedImage
	     * @param zoomOutImage
	     * @param ZoomOutPressedImage
	     */
	    public View showZoomView(boolean isShow, Bitmap zoomInImage,
	                             Bitmap zoomInPressedImage, Bitmap zoomOutImage,
	                             Bitmap ZoomOutPressedImage) {
	        // Created once: 40 by 100 dp in the bottom-right corner, with a 20dp right margin and
	        // an 80dp bottom margin. For density 3 it is 120 by 300 px.
	        if (mapView.zoomView == null) {
	            mapView.zoomView = new ZoomView(mapView.getContext());
	            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                    (int) (40 * mapView.density), (int) (100 * mapView.density));
	            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	            params.rightMargin = (int) (20 * mapView.density);
	            params.bottomMargin = (int) (80 * mapView.density);
	            mapView.zoomView.setLayoutParams(params);
	        }
	        // Removed before any re-add, so repeated calls never add the zoom view twice.
	        mapView.removeView(mapView.zoomView);
	        if (isShow) {
	            mapView.zoomView.init(zoomInImage, zoomInPressedImage, zoomOutImage,
	                    ZoomOutPressedImage, this);
	            mapView.addView(mapView.zoomView);
	        }
	        return mapView.zoomView;
	    }

	    /**
	     * 显示比例尺
	     */
	    public void showMeasure(boolean isShowMeasure, int textColor, int lineColor) {
	        mapView.mapOverlayView.showMeasure = isShowMeasure;
	        // A color of 0 leaves the paint unchanged, so fully transparent black (0) can never be
	        // set through this method.
	        if (textColor != 0) {
	            mapView.mapOverlayView.measuerTextPaint.setColor(textColor);
	        }
	        if (lineColor != 0) {
	            mapView.mapOverlayView.measuerLinePaint.setColor(lineColor);
	        }
	    }

	    /**
	     * 显示 进度对话框
	     *
	     * @param isShow
	     */
	    public void showProgressAsync(boolean isShow) {
	        // The boolean is boxed to Boolean, matching the cast in the MSG_SHOW_PROGRESS case.
	        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, isShow));
	    }

	    /**
	     * 设置 进度对话框 提示文字
	     *
	     * @param message
	     */
	    public void setProgressMessageAsync(String message) {
	        handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS_MESSAGE,
	                message));
	    }

	    /**
	     * 设置 进度对话框的 进度值
	     *
	     * @param progress
	     */
	    public void setProgressAsync(float progress) {
	        // Boxed to Float to match the cast in the MSG_SET_PROGRESS case.
	        handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS, progress));
	    }

	    /**
	     * 创建默认初始化参数
	     */
	    public MapController.MapInitStruct createDefaultInitStruct() {
	        // Reads the current width and height: the display size before the first layout, and
	        // the view size after it.
	        return MapController.createMapInitStruct(mapView.width, mapView.height, mapView.density, null, null);
	    }

	    /**
	     * 初始化地图参数
	     */
	    public void initMapView(MapController.MapInitStruct initStruct) {
	        mapView.mMapController.initailize(initStruct);
	        // 地图初始化后 需要再次刷新 Map比例尺，才能正确准确获取比例尺
	        mapView.mMapController.setScale(mapView.mMapController.getScale());
	        if (mapView.mapBackgroundTexture != null) {
	        }
	        // Dropping any pending refresh before sending keeps at most one refresh in the queue,
	        // however often this is called.
	        handler.removeMessages(MSG_REFRESH_MAP);
	        handler.sendEmptyMessage(MSG_REFRESH_MAP);
	    }

	    public boolean createUndermostTexture(int utsize) {
	        // Without a background texture, nothing is built and false is returned.
	        if (mapView.mapBackgroundTexture == null) {
	            return false;
	        }
	        return mapView.mapBackgroundTexture.createUnderMostTexture(
	                mapView.mapGLView, mapView.mMapController, utsize);
	    }

	    /**
	     * 设置地图背景并生产最上层地图纹理
	     *
	     * @param mapBackgroundTexture
	     */
	    public void setMapBackgroundTexture(
	            MapBackgroundTexture mapBackgroundTexture) {
	        mapView.setMapBackgroundTexture(mapBackgroundTexture);
	        if (mapBackgroundTexture != null) {
	            // The undermost texture is always built at size 512 here.
	            createUndermostTexture(512);
	        }
	    }

	    public void setDiffuse(float diffuse) {
	        mapView.mapGLView.setDiffuse(diffuse);
	    }

	    public float getDensity() {
	        return mapView.density;
	    }

	    public void setLightColor(int color) {
	        mapView.mapGLView.setLightColor(color);
	    }

	    public boolean setMapBackgroundTextureUnknowImage(Bitmap unknow) {
	        // Returns false when no background texture has been set.
	        if (mapView.mapBackgroundTexture == null) {
	            return false;
	        }
	        return mapView.mapBackgroundTexture.createUnknowImage(mapView.mapGLView,
	                unknow);
	    }

	    public void setMapSurfaceHolderCallback(SurfaceHolder.Callback callback) {
	        mapView.mapGLView.setCustomHolderCallback(callback);
	    }

	    public void refreshMapAsync() {
	        // Same collapsing as in initMapView: many calls before the handler runs still give one
	        // refresh.
	        handler.removeMessages(MSG_REFRESH_MAP);
	        handler.sendEmptyMessage(MSG_REFRESH_MAP);
	    }

	    public void refreshMapTextsAsync(ArrayList<MapText> mapTexts) {
	        // The list object itself travels in the message and is read only when the handler
	        // thread processes it.
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPTEXTS, mapTexts));
	    }

	    public void refreshMapLabelsAsync(ArrayList<MapLabel> mapLabels) {
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPLABELS, mapLabels));
	    }

	    public void refreshMapLinesAsync(ArrayList<MapLine> mapLines) {
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPLINES, mapLines));
	    }

	    public void refreshMapMarkersAsync(ArrayList<MapMarker> mapMarkers) {
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPMARKERS,
	                mapMarkers));
	    }

	    public void refreshMapModelsAsync(ArrayList<MapModel> mapModels) {
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPMODEL,
	                mapModels));
	    }

	    public void refreshMapPolygonsAsync(ArrayList<MapPolygon> mapPolygons) {
	        handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPPOLYGON,
	                mapPolygons));
	    }

	    /**
	     * 移动中心点到某个经纬度处
	     */
	    public void animateToLonlat(double[] lonlat) {
	        // If the controller is idle, the refresh starts this move at once; otherwise the move
	        // waits behind the running animation and any earlier queued items.
	        mapView.animateQueue.addMoveAnimate(lonlat);
	        mapView.refreshMapView();
	    }

	    /**
	     * animate back to system default scale 动画回系统默认显示倍数
	     */
	    public void animateToNormal() {
	        // Goes straight to the controller and skips the queue, which a touch cannot cancel.
	        mapView.mMapController.animateToNormal();
	        mapView.refreshMapView();
	    }

	    /**
	     * 动画旋转地图到某个角度
	     */
	    public void animateToRotate(float rotate) {
	        mapView.animateQueue.addRotateAnimate(rotate);
	        mapView.refreshMapView();
	    }

	    /**
	     * 动画 扭曲地图
	     */
	    public void animateToSkew(float skew) {
	        mapView.animateQueue.addSkewAnimate(skew);
	        mapView.refreshMapView();
	    }

	    /**
	     * 动画放大
	     */
	    public void animateZoomIn() {
	        // Like animateToNormal, the zoom goes straight to the controller instead of through
	        // the queue.
	        mapView.mMapController.animateZoomIn();
	        mapView.refreshMapView();
	    }

	    /**
	     * 动画缩小
	     */
	    public void animateZoomOut() {
	        mapView.mMapController.animateZoomOut();
	        mapView.refreshMapView();
	    }
	}

}
