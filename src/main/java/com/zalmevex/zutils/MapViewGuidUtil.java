/*
 * Calculates a route between two points within a single set of data keys and hands back one
 * drawable line. A search splits the keys given to the constructor and compares cached version.txt
 * with netGuidRoadVersion. It downloads and unzips the data when the cache is stale or cannot be
 * read, then reads the road group and calculates. Only the first returned segment becomes a
 * MapLine, which is passed to onGuidEnd. A null or empty result, or a null first segment, calls
 * onGuidError.
 */
package com.zalmevex.zutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

public class MapViewGuidUtil {
    
    /**
     * Must be an Activity, because the search casts it to one to find its external files
     * directory.
     */
    Context context; // 上下文
    MapView mapView; // 地图View
    LMap lMap; // 大地图实例
    int color = Color.RED; // 导航线路颜色
    MapViewGuidUtil.MapViewGuidListener listener;
    /**
     * The full comma-separated key string, used as both the start and the end keys in calculate.
     */
    String MapViewdataKeys;

    /**
     * Starts at 0, so a cached version of 0 or more counts as current until something stores a
     * higher value here.
     */
    public long netGuidRoadVersion; // 网络上的导航数据版本号

    public interface MapViewGuidListener {
        void onGuidEnd(MapLine line);
        void onGuidError();
    }

    /**
     * Replaced by each search with the split of MapViewdataKeys.
     */
    String[] dataKeys; // 起始点dataKeys

    /**
     * mapView is used at once to get the LMap, so it must not be null.
     */
    public MapViewGuidUtil(Context context,MapViewGuidListener listener,MapView mapView,String dataKeys) {
        this.listener = listener;
        this.context = context;
        this.mapView = mapView;
        this.lMap = mapView.getLMap();
        this.MapViewdataKeys = dataKeys;
    }

    public void setColor(int color) {
        this.color = color;
    }

    // 搜索导航
    public void startSearchRoad(double[] startLonlat,double[] endLonlat) {
        // The start and end coordinate arrays are passed in that order and cast back by index.
        new SeachRoad().execute(startLonlat,endLonlat);
    }

    // 获取网络上的导航数据版本号
    class UpateRoadTast extends AsyncTask<String, Object, Object> {
        /**
         * Needs dataKeys set first, which only a search does. It uses the second entry and always
         * returns null.
         */
        @Override
        protected Object doInBackground(String... params) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(URLUtil.getNavigationRoadVersionURL(dataKeys[1]));
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(6 * 1000);
                conn.setReadTimeout(8 * 1000);

                reader = new BufferedReader(new InputStreamReader(conn
                        .getInputStream()));
                // Only the first response line is parsed as JSON.
                JSONObject json = new JSONObject(reader.readLine());
                netGuidRoadVersion = json.getLong("version");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
    class SeachRoad extends AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>> {

        @Override
        protected ArrayList<MapGuidRoadGroup.Road> doInBackground(Object... params) {
            ArrayList<MapGuidRoadGroup.Road> roads = null;

            try {
                double[] startLonlat = (double[]) params[0];
                double[] endLonlat = (double[]) params[1];

                // 先更新导航数据
                dataKeys = MapViewdataKeys.split(",");
                // For example, "A,B,F1" gives the cache folder "A,B"; the whole string still goes
                // to calculate.
                String keys = dataKeys[0] + "," + dataKeys[1]; // 去除了层级dataKey
                // A context that is not an Activity throws here. The outer catch turns that into
                // null and onGuidError.
                String path = ((Activity)context).getExternalFilesDir("guidRoad").toString();
                MapGuidRoadGroup group = new MapGuidRoadGroup(keys, path + "/" + keys);

                // 读取本地导航缓存，进行版本检测
                File localVersionFile = new File(path + "/" + keys + "/version.txt");
                boolean isNeedUpdate = false; // 是否需要更新导航数据
                if (localVersionFile.exists()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream
                                (localVersionFile)));
                        long localVersion = Long.parseLong(reader.readLine());
                        // The cache counts as stale only when its first line parses to a number
                        // below netGuidRoadVersion.
                        if (localVersion < netGuidRoadVersion) {
                            isNeedUpdate = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null) reader.close();
                    }
                }

                // 网络获取
                if (isNeedUpdate || !group.readFromFile()) {
                    // Runs when the cache is stale, or when reading the cached group fails.
                    HttpURLConnection conn = null;
                    ZipInputStream in = null;
                    try {
                        URL url = new URL(URLUtil.getNavigationRoadURL(dataKeys[1]));
                        conn = (HttpURLConnection) url.openConnection();
                        // This download allows 6 seconds to connect and 8 to read.
                        conn.setConnectTimeout(6 * 1000);
                        conn.setReadTimeout(8 * 1000);

                        in = new ZipInputStream(conn.getInputStream());
                        ZipFilesUtil.unzipToPath(in, path + "/" + keys);
                    } catch (Exception e) {
                        // A failed download is only logged, and the following read decides the
                        // result.
                        e.printStackTrace();
                    } finally {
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
                roads = group.calculate(MapViewdataKeys, startLonlat, MapViewdataKeys, endLonlat);

            } catch (Exception e) {
                // Any exception leaves roads null, which leads to onGuidError.
                e.printStackTrace();
            }

            return roads;
        }

        @Override
        protected void onPostExecute(ArrayList<MapGuidRoadGroup.Road> roads) {
            // Later segments in the list are ignored.
            if (roads != null && !roads.isEmpty() && roads.get(0) != null) {
                float width = 3 * lMap.getDensity();
                MapGuidRoadGroup.Road road = roads.get(0); // 获取导航路线
                float[] points = new float[road.points.length];
                // 转成像素坐标
                lMap.getMapCalculator().transformMapToWorld2f(road.points, points);
                // 构造导航折线
                MapLine line = new MapLine(points, width, color);
                // 回调给监听器
                listener.onGuidEnd(line);
            } else {
                // The listener is called without a null check, so it must be set.
                listener.onGuidError();
            }
        }
    }

}
