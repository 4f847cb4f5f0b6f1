// Stand-in for the map engine's native library: MapData's private natives, as a Robolectric
// shadow. It parses the map data file (the JSON format in stubs/README.md) into SingleData items.
package com.zalmevex.stub.engine;

import android.graphics.Color;

import com.zalmevex.mapview.cobject.MapData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MapData.class)
public class ShadowMapData {
    @RealObject
    private MapData real;
    // 按类型 -1..3 分组
    private List<List<MapData.SingleData>> items = new ArrayList<>();

    @Implementation
    public int newObject() {
        return Engine.next();
    }

    /** bytes: the file's path, NUL-terminated. */
    @Implementation
    public boolean formatData(int objectPtr, byte[] bytes) {
        try (InputStream in = new FileInputStream(new String(bytes, 0, bytes.length - 1))) {
            return formatDataFromInputStream(objectPtr, in);
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    public boolean formatDataFromInputStream(int objectPtr, InputStream inputStream) {
        items.clear();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            real.version = json.getLong("version");
            real.mapRegion = doubles(json.getJSONArray("mapRegion"));
            real.mapBound = doubles(json.getJSONArray("mapBound"));
            for (int i = 0; i < 5; i++) {
                items.add(new ArrayList<MapData.SingleData>());
            }
            JSONArray list = json.getJSONArray("items");
            for (int i = 0; i < list.length(); i++) {
                MapData.SingleData single = single(list.getJSONObject(i));
                items.get(single.type + 1).add(single);
            }
            return true;
        } catch (Exception e) {
            items.clear();
            return false;
        }
    }

    private MapData.SingleData single(JSONObject item) throws Exception {
        MapData.SingleData single = real.new SingleData();
        int type = item.optInt("type", -1);
        single.type = type >= 0 && type <= 3 ? type : -1;
        single.id = item.optInt("id");
        single.name = ByteBuffer.wrap(item.optString("name").getBytes(StandardCharsets.UTF_8));
        single.height = (float) item.optDouble("height", 0);
        single.width = (float) item.optDouble("width", 0);
        single.color = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
        JSONArray colors = item.optJSONArray("colors");
        for (int i = 0; colors != null && i < colors.length() && i < 4; i++) {
            single.color.putInt(i * 4, Color.parseColor(colors.getString(i)));
        }
        JSONArray other = item.optJSONArray("other");
        single.other = ByteBuffer.allocate(other == null ? 0 : other.length());
        for (int i = 0; i < single.other.capacity(); i++) {
            single.other.put(i, (byte) other.getInt(i));
        }
        JSONArray points = item.getJSONArray("points");
        single.pointData = ByteBuffer.allocate(points.length() * 16).order(ByteOrder.nativeOrder());
        for (int i = 0; i < points.length(); i++) {
            single.pointData.putDouble(i * 16, points.getJSONArray(i).getDouble(0));
            single.pointData.putDouble(i * 16 + 8, points.getJSONArray(i).getDouble(1));
        }
        return single;
    }

    private static double[] doubles(JSONArray array) throws Exception {
        double[] values = new double[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getDouble(i);
        }
        return values;
    }

    /** Appends the items of a type from offset on; returns how many it added. */
    @Implementation
    public int getSingleDatas(int objectPtr, ArrayList<MapData.SingleData> singleDatas, int type, int offset) {
        if (items.isEmpty() || offset >= items.get(type + 1).size()) {
            return 0;
        }
        List<MapData.SingleData> all = items.get(type + 1);
        singleDatas.addAll(all.subList(offset, all.size()));
        return all.size() - offset;
    }
}
