/*
 * Fetches the state of each parking berth from the server and applies it to the berth polygons.
 * Both public methods split bindKeys and build the URL from its last two parts. They read a
 * one-line JSON object whose berthData array lists gid, type and shareid. Each entry is matched to
 * a polygon by binary search on its CarBerthData id, its data is updated, and type 1 is colored
 * red while type 2 is colored green. On success every polygon's status becomes 2; on any failure
 * it becomes 1. Only chanageBerthColor also asks the map to refresh asynchronously. Both methods
 * block on the network, so they must run off the main thread.
 */
package com.zalmevex.zutils;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.util.utils.URLUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefreshColor {

    //根据后台的返回的车位状态json来更改车位的颜色
    public static void  chanageBerthColor(LMap lMap, ArrayList<MapPolygon> pickPolygons, String bindKeys){
        //获取后缀
        String[] bindKeyArr = bindKeys.split(",");
        // With fewer than two parts, nothing is fetched, no status changes and no refresh is
        // requested.
        if (bindKeyArr.length >= 2){
            HttpURLConnection urlConn = null;
            BufferedReader reader = null;
            try {
                //车位状态信息获取
                URL url = new URL(URLUtil.getBerthStateURL(bindKeyArr[bindKeyArr.length - 2],
                        bindKeyArr[bindKeyArr.length - 1]));
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(6*1000);
                urlConn.setReadTimeout(8*1000);
                // The response is decoded as UTF-8, and only its first line is parsed.
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"utf-8"));
                JSONObject json = new JSONObject(reader.readLine());

                JSONArray blocks = json.getJSONArray("berthData");
                for(int i=0;i<blocks.length();i++) {
                    JSONObject block = blocks.getJSONObject(i);
                    int gid = block.getInt("gid");
                    int type = block.getInt("type");
                    int shareid = block.getInt("shareid");
                    // pickPolygons must be sorted by CarBerthData id in ascending order. A gid
                    // with no matching polygon yields null, and the next line then throws into the
                    // catch, which marks every status 1.
                    MapPolygon mapPolygon = binaryFindCarpark(pickPolygons,gid);

                    ((CarBerthData)mapPolygon.obj).berthStatus = type;
                    ((CarBerthData)mapPolygon.obj).shareID = shareid;
                    // Any other type is still stored in berthStatus but leaves the color
                    // unchanged. Both listed types use opaque black as the second color.
                    if (type == 1) {
                        mapPolygon.setColor(0xffff0000, 0xff000000);
                    } else if (type == 2) {
                        mapPolygon.setColor(0xff00ff00, 0xff000000);
                    }
                }

                // Reached only after every entry has been applied.
                for(int i=0;i<pickPolygons.size();i++)
                    ((CarBerthData)pickPolygons.get(i).obj).status = 2;

            } catch (Exception e) {
                e.printStackTrace();
                // Colors already changed before the failure are kept.
                for(int i=0;i<pickPolygons.size();i++)
                    ((CarBerthData)pickPolygons.get(i).obj).status = 1;
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConn != null) urlConn.disconnect();
            }
            // Runs after both success and failure, so updated statuses and colors get redrawn
            // either way.
            lMap.refreshMapPolygonsAsync(pickPolygons);
        }
    }

    //二分查找，数据需按id有序
    private static int getBinaryIndex(ArrayList<MapPolygon> arr,int minIndex,int maxIndex,int value){
        // Searches the inclusive index range [minIndex, maxIndex] recursively. For ids [3,7,9] and
        // value 9: pos 1 holds 7, which is less, so it recurses on (2,2). That range falls to the
        // single-element branch, where id 9 matches and 2 is returned. For value 4: 7 is greater,
        // so it recurses on (0,0), id 3 does not match, and -1 is returned.
        if( minIndex<maxIndex && minIndex>=0&& maxIndex >=0){
            int pos = (minIndex+maxIndex)/2;
            int midVal = ((CarBerthData)arr.get(pos).obj).id;
            if(midVal < value)
                return getBinaryIndex(arr,pos+1,maxIndex, value);
            else if(midVal >value)
                return  getBinaryIndex(arr,minIndex,pos-1, value);
            else
                return pos;
        }
        else if(minIndex >=0 && maxIndex >=0){
            // Reached when the range has shrunk to one index, or when minIndex has passed maxIndex
            // while both are still non-negative; either way only arr[minIndex] is checked.
            if( ((CarBerthData)arr.get(minIndex).obj).id != value)
                return -1;
            else
                return minIndex;
        }else
            return -1;
    }

    /**
     * An empty list returns null without searching.
     */
    private static MapPolygon binaryFindCarpark(ArrayList<MapPolygon> arr,int value){
        MapPolygon pol = null;
        if(arr.size() != 0){
            int pos = getBinaryIndex(arr,0,arr.size()-1,value);
            if (pos != -1)
                pol = arr.get(pos);
        }

        return pol;
    }

    //重置显示车位的数据和颜色，但不实现刷新
    public static void resetCarparkState(ArrayList<MapPolygon> mapPolygons,String bindKeys){
        //获取后缀
        String[] bindKeyArr = bindKeys.split(",");
        if (bindKeyArr.length >= 2){
            HttpURLConnection urlConn = null;
            BufferedReader reader = null;
            try {
                //车位状态信息获取
                URL url = new URL(URLUtil.getBerthStateURL(bindKeyArr[bindKeyArr.length - 2],
                        bindKeyArr[bindKeyArr.length - 1]));
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(6*1000);
                urlConn.setReadTimeout(8*1000);
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"utf-8"));
                JSONObject json = new JSONObject(reader.readLine());

                JSONArray blocks = json.getJSONArray("berthData");
                for(int i=0;i<blocks.length();i++){
                    JSONObject block = blocks.getJSONObject(i);
                    int gid = block.getInt("gid");
                    int type = block.getInt("type");
                    int shareid = block.getInt("shareid");
                    // mapPolygons must be sorted by id. An unmatched gid makes the next line
                    // throw, and every status becomes 1.
                    MapPolygon mapPolygon = binaryFindCarpark(mapPolygons,gid);

                    ((CarBerthData)mapPolygon.obj).berthStatus = type;
                    ((CarBerthData)mapPolygon.obj).shareID = shareid;
                    if (type == 1) {
                        mapPolygon.setColor(0xffff0000, 0xff000000);
                    } else if (type == 2) {
                        mapPolygon.setColor(0xff00ff00, 0xff000000);
                    }

                }

                // Status 2 marks that the fetch completed, and status 1 below marks that it
                // failed.
                for(int i=0;i<mapPolygons.size();i++)
                    ((CarBerthData)mapPolygons.get(i).obj).status = 2;
            } catch (Exception e) {
                e.printStackTrace();
                for(int i=0;i<mapPolygons.size();i++)
                    ((CarBerthData)mapPolygons.get(i).obj).status = 1;

            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConn != null) urlConn.disconnect();
            }
        }
    }
}
