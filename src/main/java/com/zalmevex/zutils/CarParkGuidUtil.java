/*
 * Computes a guided route between two points in a car park and draws it on a floor map.
 * startSearchRoad passes its four arguments to a background task. That task fetches the server's
 * guide-data version once and compares it with a cached version.txt. It downloads and unzips the
 * data when the cache is stale or unreadable, then asks the road group for a list of road
 * segments. Back on the UI thread, each segment becomes a line plus labels added to the floor item
 * manager, and the listener learns whether a route was found. The fields dataKeys and
 * netGuidRoadVersion are shared between the tasks and persist across searches.
 */
package com.zalmevex.zutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;
import com.zalmevex.mapview.views.FloorMapView2;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

/**
 * 停车场导航
 */

public class CarParkGuidUtil {

    Activity context; // 上下文
    FloorMapView2 floorMapView; // 地图View
    LMap lMap; // 大地图实例
    FloorMapView2.FloorItemsManager floorItemsManager; // 物体管理类
    GuidRoadListener listener; // 导航结果回调
    int color = Color.RED; // 导航线路颜色

    /**
     * Filled by each search from the comma-separated start keys. Entries 0 and 1 name the cache
     * folder and entry 1 selects the server URLs, so at least two parts are required. The version
     * task also reads it and must run only after it is set.
     */
    public String[] dataKeys; // 起始点dataKeys
    /**
     * A value of -1 means the version has not been fetched yet. While it stays negative, every
     * search asks the server again. Once a value is stored it is reused for every later search
     * made by this object.
     */
    long netGuidRoadVersion = -1; // 网络上的导航数据版本号


    /**
     * Both callbacks are reached from onPostExecute, so they run on the UI thread.
     */
    public interface GuidRoadListener {
        void onGuidEndSelected();
        void onSearchRoadEnd(boolean success);   // 搜索结束,success表示有导航路线
    }

    /**
     * The map and item manager are read from _map at once, so _map must not be null.
     */
    public CarParkGuidUtil(Activity _context, GuidRoadListener _listener, FloorMapView2 _map) {
        context = _context;
        listener = _listener;
        floorMapView = _map;
        lMap = _map.getLMap();
        floorItemsManager = _map.getFloorItemManager();
    }

    /**
     * Read when a search's drawing step runs, so a change affects routes drawn after it.
     */
    public void setColor(int color) {
        this.color = color;
    }

    // 搜索导航
    public void startSearchRoad(String startDataKeys, double[] startLonlat, String endDataKeys,
                                double[] endLonlat) {
        // Each call starts a new task. The arguments travel as Object varargs in this fixed order,
        // and doInBackground casts them back by index.
        new SearchRoadTask().execute(startDataKeys, startLonlat, endDataKeys, endLonlat);
    }


    // 获取网络上的导航数据版本号
    class UpateRoadTast extends AsyncTask<String, Object, Object> {
        /**
         * The search task calls this directly on its own worker thread, so it runs synchronously
         * there. It stores the JSON "version" field in netGuidRoadVersion and always returns null.
         */
        @Override
        protected Object doInBackground(String... params) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                // Requires dataKeys to be set with at least two entries. Only the second one goes
                // into the URL.
                URL url = new URL(URLUtil.getNavigationRoadVersionURL(dataKeys[1]));
                conn = (HttpURLConnection) url.openConnection();
                // Allows 6 seconds to connect and 8 seconds to read.
                conn.setConnectTimeout(6 * 1000);
                conn.setReadTimeout(8 * 1000);

                reader = new BufferedReader(new InputStreamReader(conn
                        .getInputStream()));
                // Only the first line is parsed, so the whole JSON object must arrive on one line.
                JSONObject json = new JSONObject(reader.readLine());
                netGuidRoadVersion = json.getLong("version");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A close failure is logged on its own so that disconnect still runs.
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }

            return null;
        }
    }

    // 计算导航路线
    class SearchRoadTask extends AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {

        // 计算出导航路线，地图上绘制导航路线和转弯点
        private void addGuidRoads(ArrayList<MapGuidRoadGroup.Road> roads) {
            // Any exception while drawing is reported to the listener as false. Items already
            // added before the failure stay in the manager.
            try {
                // The line is 3 units scaled by screen density; for example, a density of 2 gives
                // a width of 6.
                float width = 3 * lMap.getDensity();

                // Holds the previous segment's key so that, from the second segment on, a
                // "previous step" label can jump back to it.
                String preDataKeys = null;
                for (int i = 0; i < roads.size(); i++) {
                    MapGuidRoadGroup.Road road = roads.get(i); // 获取导航路线
                    // Points are stored as coordinate pairs, and the transform writes one output
                    // pair per input pair, so both arrays have the same length.
                    float[] points = new float[road.points.length];
                    // 转成像素坐标
                    lMap.getMapCalculator().transformMapToWorld2f(road.points, points);
                    // 构造导航折线
                    MapLine line = new MapLine(points, width, color);
                    // 放进FloorMapView2的物体管理器里
                    floorItemsManager.addLine(road.dataKeys, "guidLine", line);

                    // Placed at the first point of the current segment and numbered i+1; for
                    // example, the third segment (i = 2) shows step 3.
                    if (preDataKeys != null) {
                        // 构造上一步地图元素
                        MapLabel label = new MapLabel("上一步-(第" + (i + 1) + "步)", new float[]
                                {points[0], points[1]}, 10 * lMap.getDensity(), Color.WHITE, color);
                        // 构造点击事件传的参数：上一段道路的内部key以及上一段道路终点坐标
                        ArrayList<Object> list = new ArrayList<>();
                        // The last two values of the previous segment are its end coordinates in
                        // map units. They are kept untransformed because setMapCenter receives
                        // them on click.
                        MapGuidRoadGroup.Road preRoad = roads.get(i - 1);
                        list.add(preDataKeys);
                        list.add(new double[]{preRoad.points[preRoad.points.length - 2], preRoad
                                .points[preRoad.points.length - 1]});
                        label.obj = list;
                        label.setOnCenterButtonClickListener(new MapLabel
                                .OnLabelButtonClickListener() {

                            @Override
                            public void onClick(MapLabel label) {
                                // Index 0 holds the segment key and index 1 the coordinate pair,
                                // matching how the list was filled above.
                                ArrayList<Object> list = (ArrayList<Object>) label.obj;
                                String dataKeys = (String) list.get(0);
                                // The floor that holds the target segment is shown first, then the
                                // map is centred on it.
                                floorMapView.showDataKeys(dataKeys);
                                lMap.setMapCenter((double[]) list.get(1));
                            }
                        }, ImageUtil.createColorBitmap(color), ImageUtil
                                .createColorBitmap(Color.GRAY));
                        // Stored under the current segment's keys even though a click leads to the
                        // previous segment.
                        floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                    }
                    // Updated only after the label block, so the label always refers to the
                    // segment before this one.
                    preDataKeys = road.dataKeys;

                    // A single-segment route gets both the start label and the end label on that
                    // one segment.
                    if (i == 0) {
                        // 构造起点地图元素
                        MapLabel label = new MapLabel("起点", new float[]{points[0], points[1]},
                                10 * lMap.getDensity(), Color.WHITE, color);
                        floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                        // Receives the whole point array of the first segment.
                        lMap.animateToLonlat(road.points); // 跳到起点位置
                    }

                    if (i == roads.size() - 1) {
                        MapLabel label = new MapLabel("终点", new float[]{points[points.length - 2],
                                points[points.length - 1]}, 10 * lMap.getDensity(), Color.WHITE, color);
                        floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                    }

                    // A turn label is added only when the segment has an action and another
                    // segment follows. It sits at the current segment's last point, and a click
                    // shows the next segment's floor and centres on its first point.
                    if (road.action != null && roads.size() > i + 1) {
                        String nextDataKeys = roads.get(i + 1).dataKeys;
                        // 构造转弯地图元素
                        MapLabel label = new MapLabel(road.action + "-(第" + (i + 1) + "步)",
                                new float[]{points[points.length - 2], points[points.length - 1]},
                                10 * lMap.getDensity(), Color.WHITE, color);
                        // 构造点击事件传的参数：下一段道路的内部key以及下一段道路起点坐标
                        ArrayList<Object> list = new ArrayList<>();
                        MapGuidRoadGroup.Road nextRoad = roads.get(i + 1);
                        list.add(nextDataKeys);
                        list.add(new double[]{nextRoad.points[0], nextRoad.points[1]});
                        label.obj = list;
                        label.setOnCenterButtonClickListener(new MapLabel
                                .OnLabelButtonClickListener() {

                            @Override
                            public void onClick(MapLabel label) {
                                ArrayList<Object> list = (ArrayList<Object>) label.obj;
                                String dataKeys = (String) list.get(0);
                                floorMapView.showDataKeys(dataKeys);
                                lMap.setMapCenter((double[]) list.get(1));
                            }
                        }, ImageUtil.createColorBitmap(color), ImageUtil
                                .createColorBitmap(Color.GRAY));
                        floorItemsManager.addLabel(road.dataKeys, "guidLabel", label);
                    }
                }
                // An empty list draws nothing and reports false, the same as a null result.
                if(roads.size()<=0){
                    if(listener!=null) listener.onSearchRoadEnd(false);
                } else if(listener!=null) listener.onSearchRoadEnd(true);
            }catch (Exception e){
                if(listener!=null) listener.onSearchRoadEnd(false);
                e.printStackTrace();
            }
        }

        /**
         * A single try covers every step, so any failure, including a null external files
         * directory, is logged and yields null roads.
         */
        @Override
        protected ArrayList<MapGuidRoadGroup.Road> doInBackground(Object... params) {
            ArrayList<MapGuidRoadGroup.Road> roads = null;
            try {
                // The order of these casts must match the order used in startSearchRoad.
                String startKeys = (String) params[0];
                double[] startLonlat = (double[]) params[1];
                String endKeys = (String) params[2];
                double[] endLonlat = (double[]) params[3];

                // 先更新导航数据
                dataKeys = startKeys.split(",");
                // Reads dataKeys; any exception is only logged, and the version stays -1.
                if (netGuidRoadVersion < 0) new UpateRoadTast().doInBackground();
                // For example, start keys "A,B,F1" give the folder name "A,B". That folder, under
                // the external "guidRoad" directory, holds both the data and version.txt.
                String keys = dataKeys[0] + "," + dataKeys[1]; // 去除了层级dataKey
                // getExternalFilesDir can return null. In that case toString throws, and the outer
                // catch turns the search into a null result.
                String path = context.getExternalFilesDir("guidRoad").toString();
                MapGuidRoadGroup group = new MapGuidRoadGroup(keys, path + "/" + keys);

                // 读取本地导航缓存，进行版本检测
                File localVersionFile = new File(path + "/" + keys + "/version.txt");
                // Stays false when version.txt is missing or unreadable, or when the server
                // version is still -1 and the local version is not negative.
                boolean isNeedUpdate = false; // 是否需要更新导航数据
                if (localVersionFile.exists()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream
                                (localVersionFile)));
                        // Only the first line is parsed as a long. A non-numeric value is caught,
                        // logged, and does not force an update.
                        long localVersion = Long.parseLong(reader.readLine());
                        if (localVersion < netGuidRoadVersion) {
                            isNeedUpdate = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // An exception from close goes to the outer catch and ends the search with
                        // null.
                        if (reader != null) reader.close();
                    }
                }

                // 网络获取
                if (isNeedUpdate || !group.readFromFile()) {
                    // Because of short-circuiting, readFromFile is skipped here when an update is
                    // already needed; otherwise this call also loads the cached data.
                    HttpURLConnection conn = null;
                    ZipInputStream in = null;
                    try {
                        URL url = new URL(URLUtil.getNavigationRoadURL(dataKeys[1]));
                        conn = (HttpURLConnection) url.openConnection();
                        // The archive download allows 15 seconds each for connecting and reading.
                        conn.setConnectTimeout(15 * 1000);
                        conn.setReadTimeout(15 * 1000);

                        in = new ZipInputStream(conn.getInputStream());
                        // Unzips the response stream into the cache folder for these keys.
                        ZipFilesUtil.unzipToPath(in, path + "/" + keys);
                    } catch (Exception e) {
                        // A failed download is only logged. The read that follows decides whether
                        // a search can still use older cached data.
                        e.printStackTrace();
                    } finally {
                        // An exception from close or disconnect here goes to the outer catch.
                        if (in != null) in.close();
                        if (conn != null) conn.disconnect();
                    }
                }

                // 本地读取
                if (!group.readFromFile()) {
                    // 本地不存在，直接返回null
                    return null;
                }

                // 计算路线
                roads = group.calculate(startKeys, startLonlat, endKeys, endLonlat);

            } catch (Exception e) {
                // Any failure leaves roads null.
                e.printStackTrace();
            }

            // A null result and an empty list both end in a false report, but only a non-null list
            // goes through drawing.
            return roads;
        }

        @Override
        protected void onPostExecute(ArrayList<MapGuidRoadGroup.Road> roads) {
            if (roads != null) {
                addGuidRoads(roads);
            } else {
                if (listener != null) {
                    listener.onSearchRoadEnd(false);
                }
            }

            // The framework default is still called after drawing or reporting failure.
            super.onPostExecute(roads);
        }
    }

}
