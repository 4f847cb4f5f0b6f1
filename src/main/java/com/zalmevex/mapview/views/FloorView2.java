/*
 * Builds a floor switcher overlay for an LMap: a FloorListView2 strip on top and a toggle button
 * under it. showMap stores a preferred floor key, sets the first flag and asks the getData
 * callback for one key. The inner receive listener's onRecvList keeps the first group of floor
 * infos and requests all their keys, then onRecvData picks the starting floor and refreshes the
 * list. Picking a floor redraws the button text and passes that floor's keys to the change
 * listener. FloorItem groups labels and lines by data keys and align.
 */
package com.zalmevex.mapview.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.OnRecvDataLitener;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list strip and toggle button share one relative layout; the LMap constructor must be used,
 * since only it runs init and creates the views.
 */
public class FloorView2 extends RelativeLayout {
    LMap lMap;


    //current floors info--外部提供数据
    @SuppressLint("UseSparseArrays")
    ArrayList<DataInfo> infos = new ArrayList<DataInfo>();


    //current floor items--外部提供数据
    FloorItem floorItems;

    //the first start get data first
    boolean first = false;

    //current display map Data keys --外部提供数据
    DataInfo currentDataInfo;


    // floor list view--楼层切换界面
    FloorListView2 floorListView;

    //--楼层切换按钮
    Button floorChangeButton;

    //default data keys; when null the floor with the smallest level is chosen
    String defaultDataKeys = null;

    //start longitude/latitude to center the map on once data arrives
    double[] startLonlat;

    //displayMetrics
    DisplayMetrics dm = new DisplayMetrics();

    /**
     * Skips init, so lMap, floorItems, floorListView and floorChangeButton all stay null.
     */
    public FloorView2(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, because init casts getContext() to Activity to read the
     * display metrics.
     */
    public FloorView2(Context context, LMap lMap) {
        super(context);
        this.lMap = lMap;
        init();
    }

    /*--------------------------------------------------------------------------------
     * UI相关
     */
    private void init() {
        //初始化
        floorItems = new FloorItem(this);

        //获取像素密度
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);


        // The strip spans the full width and is 50 dp tall; at density 2.0 that is 100 px.
        RelativeLayout.LayoutParams rp_flv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * dm.density));
        rp_flv.alignWithParent = true;
        rp_flv.leftMargin = 0;
        rp_flv.topMargin = 0;

        //初始化楼层列表相关
        floorListView = new FloorListView2(getContext());
        // A fixed id lets the button's BELOW rule anchor to this view.
        floorListView.setId(10);
        floorListView.setLayoutParams(rp_flv);
        floorListView.setOnFloorChangeListener(new FloorListView2.OnFloorChangeListener() {

            @Override
            public void onFloorChange(int id) {
                // id indexes infos, which onRecvList fills; the button image and the key change
                // are updated only while a change listener is registered.
                if (onChangeDataKeysListener != null) {
                    DataInfo info = infos.get(id);
                    currentDataInfo = info;

                    // The button is 80 dp wide and its text bitmap a quarter of that; density 1.5
                    // gives a 120 px wide, 30 px tall bitmap.
                    int buttonWidth = (int) (80 * dm.density);

                    Bitmap bg = ImageUtil.createTopTextBitmap(info.name, Color.BLUE, 0xEEEEEEEE, buttonWidth, buttonWidth / 4);
                    floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(
                            bg,
                            bg
                    ));
                    onChangeDataKeysListener.onChangeDataKeys(info.dataKeys);
                }

                // On the first pick after showMap the list hides itself when it holds one floor
                // and stays open when it holds more; clearing first keeps later picks from hiding
                // it.
                if (first) {
                    if (floorListView.infos.size() > 1)
                        ;
                    else
                        disapear();
                    first = false;
                }
            }
        });
        addView(floorListView);

        //初始化楼层按钮
        int buttonWidth = (int) (80 * dm.density);

        // The placeholder text "..." shows until a floor is picked.
        Bitmap bg = ImageUtil.createTopTextBitmap("...", Color.BLUE, 0xEEEEEEEE, buttonWidth, buttonWidth / 4);

        floorChangeButton = new Button(getContext());

        floorChangeButton.setBackgroundDrawable(DrawableUtil.createDrawable(
                bg,
                bg));

        // The button box is half its width tall, 120 by 60 px at density 1.5, while the bitmap is
        // only a quarter of the width tall.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth / 2);
        lp.addRule(RelativeLayout.BELOW, floorListView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        floorChangeButton.setLayoutParams(lp);
        setGravity(Gravity.CENTER_HORIZONTAL);

        addView(floorChangeButton);

        //监听显示-隐藏楼层列表
        floorChangeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only VISIBLE and INVISIBLE are handled, so while the list is GONE a click does
                // nothing.
                if (floorListView.getVisibility() == View.INVISIBLE)
                    show();
                else if (floorListView.getVisibility() == View.VISIBLE)
                    disapear();
            }
        });

    }

    /**
     * Slides the list and button up by the list height over 100 ms; the list turns INVISIBLE only
     * in onAnimationEnd, so it stays drawn during the slide.
     */
    void disapear() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -floorListView.getHeight());
        animation.setDuration(100);

        floorListView.startAnimation(animation);
        floorChangeButton.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                floorListView.setVisibility(View.INVISIBLE);
            }
        });
    }

    DataInfo getCurrentDataInfo() {
        return currentDataInfo;
    }

    boolean isVisible() {
        if (floorListView.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Until this is set, getData does nothing, so showMap loads no floors.
     */
    void setCallGetDataListener(FloorMapViewCallGetData2 callGetDataListener) {
        this.callGetDataListener = callGetDataListener;
    }

    void setCurrentDataInfo(DataInfo currentDataInfo) {
        this.currentDataInfo = currentDataInfo;
    }

    void setOnChangeDataKeysListener(FloorMapView2.OnChangeDataKeysListener onChangeDataKeysListener) {
        this.onChangeDataKeysListener = onChangeDataKeysListener;
    }

    void setRecvDatListener(OnRecvDataLitener customerMapDataReciveListener) {

        this.customerMapDataReciveListener = customerMapDataReciveListener;
    }

    /**
     * Visibility is set before animating so the slide down from minus the list height is drawn;
     * before layout getHeight is 0 and the slide has no distance.
     */
    void show() {
        floorListView.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(0, 0, -floorListView.getHeight(), 0);
        animation.setDuration(100);

        floorListView.startAnimation(animation);
        floorChangeButton.startAnimation(animation);

    }

    /**
     * Clears any start point so the next onRecvData does not recenter the map; the result comes
     * from FloorListView2.
     */
    boolean showDataKeys(String dataKeys) {
        startLonlat = null;
        return floorListView.showDataKeys(dataKeys);
    }

    /**
     * The stored point is used by onRecvData only when it holds at least two values.
     */
    boolean showDataKeys(String dataKeys, double[] startLonlat) {
        this.startLonlat = startLonlat;
        return floorListView.showDataKeys(dataKeys);
    }

    /**
     * Sets first so the next floor pick may hide the list, clears the start point, and requests
     * the single key; the floor list then arrives through mapDataRecvListener.
     */
    void showMap(String dataKeys, String startDataKeys) {
        defaultDataKeys = startDataKeys;

        first = true;
        startLonlat = null;
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(dataKeys);
        getData(keys);
    }

    /*--------------------------------------------------------------------------------
     * 地图回调
     */
    private FloorMapViewCallGetData2 callGetDataListener;

    /**
     * Hands over the internal listener rather than the customer one, so this view handles each
     * reply before forwarding it.
     */
    final void getData(ArrayList<String> dataKeys) {

        if (callGetDataListener != null) {
            callGetDataListener.callGetData(mapDataRecvListener, dataKeys);
        }
    }

    OnRecvDataLitener customerMapDataReciveListener;

    /**
     * Replies flow in order: onRecvList requests every floor key, then onRecvData chooses the
     * floor shown first.
     */
    OnRecvDataLitener mapDataRecvListener = new OnRecvDataLitener() {

        @Override
        public void onRecvList(ArrayList<DataInfo> infos, ArrayList<ArrayList<DataInfo>> keysList) {

            // Only the first group is kept, so keysList must hold at least one group; it replaces
            // the list that onFloorChange indexes.
            FloorView2.this.infos = keysList.get(0);

            ArrayList<String> keysArray = new ArrayList<String>();

            for (int i = 0; i < FloorView2.this.infos.size(); i++) {
                keysArray.add(FloorView2.this.infos.get(i).dataKeys);
            }
            // All floors are requested before the customer listener sees the list.
            getData(keysArray);

            // Forwards the callback's own infos argument, not the stored floor list.
            if (customerMapDataReciveListener != null)
                customerMapDataReciveListener.onRecvList(infos, keysList);

        }

        @Override
        public Object asyncRecvData(ArrayList<DataInfo> infos, ArrayList<MapData> datas) {
            // The customer's return value is passed back; without a customer listener the result
            // is null.
            if (customerMapDataReciveListener != null)
                return customerMapDataReciveListener.asyncRecvData(infos, datas);
            return null;
        }

        @Override
        public void asyncStringMessage(String info) {
            // Without a customer listener, messages go to the LMap progress display; asyncProgress
            // and onRecvEnd below split the same way.
            if (customerMapDataReciveListener != null)
                customerMapDataReciveListener.asyncStringMessage(info);
            else
                lMap.setProgressMessageAsync(info);
        }

        @Override
        public void asyncProgress(float percent) {
            if (customerMapDataReciveListener != null)
                customerMapDataReciveListener.asyncProgress(percent);
            else
                lMap.setProgressAsync(percent);
        }

        @Override
        public void onRecvEnd(ArrayList<String> keys, int readFlag) {

            if (customerMapDataReciveListener != null)
                customerMapDataReciveListener.onRecvEnd(keys, readFlag);
            else
                lMap.showProgressAsync(false);
        }

        @Override
        public void onRecvData(ArrayList<DataInfo> keys, Object mark) {

            // Inside this method infos is the outer field, since the parameters are keys and mark.
            if (customerMapDataReciveListener != null)
                customerMapDataReciveListener.onRecvData(keys, mark);

            //--设置起始点
            if (startLonlat != null && startLonlat.length >= 2) {
                lMap.setMapCenter(startLonlat);
            }

            // index of the floor to show first
            int id = 0;
            // With no default and several floors, the lowest number in the third comma field wins;
            // keys "a,b,3", "a,b,-1", "a,b,2" give minFloor -1 and id 1. A missing or non-numeric
            // field jumps to the catch, leaving id at the best found so far; a single floor keeps
            // id 0.
            if (defaultDataKeys == null && infos.size() > 1) {
                try {
                    int minFloor = Integer.valueOf(infos.get(0).dataKeys.split(",")[2]);

                    for (int i = 1; i < infos.size(); i++) {
                        int val = Integer.valueOf(infos.get(i).dataKeys.split(",")[2]);
                        if (val < minFloor) {
                            minFloor = val;
                            id = i;
                        }
                    }
                } catch (Exception e) {

                }
            } else if (defaultDataKeys != null) {
                // Matches the whole key ignoring case; the first match wins and no match leaves id
                // 0.
                for (int i = 0; i < infos.size(); i++) {
                    if (defaultDataKeys.equalsIgnoreCase(infos.get(i).dataKeys)) {
                        id = i;
                        break;
                    }
                }
            }

            floorListView.refreshFloors(FloorView2.this.infos, id);
        }
    };
    FloorMapView2.OnChangeDataKeysListener onChangeDataKeysListener;

    /**
     * Stores overlays in two levels, data keys to align to list, so one floor or one align group
     * can be cleared alone.
     */
    static class FloorItem {
        final FloorView2 floorView;

        HashMap<String, HashMap<String, ArrayList<MapLabel>>> labels;
        HashMap<String, HashMap<String, ArrayList<MapLine>>> lines;

        FloorItem(FloorView2 floorView) {
            this.floorView = floorView;

            labels = new HashMap<String, HashMap<String, ArrayList<MapLabel>>>();
            lines = new HashMap<String, HashMap<String, ArrayList<MapLine>>>();
        }

        /**
         * Any null argument makes this a no-op; the inner map and list are created on demand, and
         * repeated labels are appended again.
         */
        void addLabel(String dataKeys, String align, MapLabel label) {
            if (label == null || dataKeys == null || align == null)
                return;

            if (!labels.containsKey(dataKeys))
                labels.put(dataKeys, new HashMap<String, ArrayList<MapLabel>>());
            if (!labels.get(dataKeys).containsKey(align))
                labels.get(dataKeys).put(align, new ArrayList<MapLabel>());

            labels.get(dataKeys).get(align).add(label);
        }

        void addLine(String dataKeys, String align, MapLine line) {

            if (line == null || dataKeys == null || align == null)
                return;

            if (!lines.containsKey(dataKeys))
                lines.put(dataKeys, new HashMap<String, ArrayList<MapLine>>());
            if (!lines.get(dataKeys).containsKey(align))
                lines.get(dataKeys).put(align, new ArrayList<MapLine>());

            lines.get(dataKeys).get(align).add(line);
        }

        void clearLabels() {
            labels.clear();
        }

        void clearLabels(String dataKeys) {
            // Drops every align group for that floor; an unknown key changes nothing.
            if (labels.containsKey(dataKeys))
                labels.remove(dataKeys);
        }

        void clearLabels(String dataKeys, String align) {
            if (labels.containsKey(dataKeys) && labels.get(dataKeys).containsKey(align))
                labels.get(dataKeys).remove(align);
        }

        void clearLines() {
            lines.clear();
        }

        void clearLines(String dataKeys) {
            if (lines.containsKey(dataKeys))
                lines.remove(dataKeys);
        }

        void clearLines(String dataKeys, String align) {
            if (lines.containsKey(dataKeys) && lines.get(dataKeys).containsKey(align))
                lines.get(dataKeys).remove(align);
        }

        /**
         * Builds a new list joining every align group in HashMap order, so order across aligns is
         * not fixed; an unknown key gives an empty list.
         */
        ArrayList<MapLabel> getLabels(String dataKeys) {

            ArrayList<MapLabel> ls = new ArrayList<MapLabel>();
            if (labels.containsKey(dataKeys)) {
                HashMap<String, ArrayList<MapLabel>> temp = labels.get(dataKeys);
                for (String key : temp.keySet()) {
                    ls.addAll(temp.get(key));
                }
            }
            return ls;
        }

        /**
         * Works like getLabels, so adding to or removing from the result leaves the stored lists
         * unchanged.
         */
        ArrayList<MapLine> getLines(String dataKeys) {
            ArrayList<MapLine> ls = new ArrayList<MapLine>();
            if (lines.containsKey(dataKeys)) {
                HashMap<String, ArrayList<MapLine>> temp = lines.get(dataKeys);
                for (String key : temp.keySet()) {
                    ls.addAll(temp.get(key));
                }
            }
            return ls;
        }
    }
}
