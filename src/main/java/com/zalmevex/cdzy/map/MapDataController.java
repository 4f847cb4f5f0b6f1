/*
 * Turns downloaded map records into drawable floor layers and switches which floor and which level
 * of detail the map shows. The constructor registers this controller as the view's data receiver
 * and key-change listener and installs a MapDataFetcher. After showMap starts a load,
 * asyncRecvData runs buildFloorData once per floor and stores each floor's eight-element layer
 * list in floorUnits, keyed by its dataKeys string. refleshData unpacks one such list into
 * package-visible fields, and ScaleChangeListener reads those fields to swap between overview and
 * detail texts around scale 50. onRecvData then applies the scale and centre stored for the first
 * floor. Marker bitmaps are cached in a static map that every instance shares.
 */
package com.zalmevex.cdzy.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Toast;

import com.zalmevex.enclose.entity.CarBerthData;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapController.MapCalculator;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.data.CarParkDataList;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.StringUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mapview.views.FloorMapView2.OnChangeDataKeysListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class MapDataController implements MapDataUtil20.OnRecvDataLitener,
        OnChangeDataKeysListener {
    /**
     * 地图数据管理类
     *
     */
    private static Bitmap noBitmap = null;
    /**
     * 默认的地图文件名
     */
    public static String mapName = "bobomap";
    /** 本地地图文件夹名称, set by Map2dFragment */
    public static String filePath;

    /**
     * Cache of resized marker bitmaps keyed by image URL. It is static, so it is shared by every
     * controller and is kept between maps.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Gates refreshMarkers: while this is false, the map is sent an empty marker list.
     */
    private boolean markersVisible = false;
    /**
     * When false, asyncRecvData stops after building the first floor, so floorUnits then holds
     * only that floor's key.
     */
    private boolean loadAllFloors = true;
    /**
     * URL of the map last requested through showMap. A repeat request with the same URL, compared
     * without case, skips the reload.
     */
    private String currentMapKey;
    /**
     * Data key of the floor last applied through onChangeDataKeys.
     */
    private String currentDataKey;
    public final int markerLimit = 50;
// 线的文本集合
    ArrayList<MapText> lineTexts = new ArrayList<MapText>();
// 方块图标集合
    ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
// 多边形集合
    ArrayList<MapPolygon> polygon = new ArrayList<MapPolygon>();
// 模型集合
    ArrayList<MapModel> model = new ArrayList<MapModel>();
// 当前展示的文本集合
    ArrayList<MapText> currentTexts = new ArrayList<MapText>();
// 详细文本集合
    ArrayList<MapText> detailTexts = new ArrayList<MapText>();
// 总览文本集合
    ArrayList<MapText> overviewTexts = new ArrayList<MapText>();

    /**
     * Markers of the floor on display. refreshMarkers sends them to the map only while
     * markersVisible is true.
     */
    ArrayList<MapMarker> currentMarkers;
    private FloorMapView2 mapView;
    /**
     * Map engine handle, package-visible so that ScaleChangeListener can refresh layers through
     * it.
     */
    MapView.LMap lMap;
    private ArrayList<MapDataUtil20.DataInfo> dataInfoList;
    /**
     * Per-floor layer lists keyed by a floor's dataKeys string. It stays null until asyncRecvData
     * finishes, and the floor-switch methods check for that.
     */
    private HashMap<String, Object> floorUnits;
    private Object searchResource;
    private MapPolygon.OnClickListener clickListener;
    private MapCallback callback;
    /**
     * Set by showMap. onRecvList writes the received map name into it, so showMap must run before
     * list data arrives.
     */
    private CarParkDataList.SinglePark park;
    Context context;

    /**
     * Registers this controller for both data reception and key-change events on the view, and
     * installs a MapDataFetcher to make the requests. From then on the view drives loading
     * whenever showMap asks it to.
     */
    public MapDataController(MapCallback callback, FloorMapView2 mapView, MapPolygon.OnClickListener clickListener,
                             boolean loadAllFloors) {
        super();
        this.lMap = mapView.getLMap();
        this.context = mapView.getContext();
        mapView.setOnRecvDataListener(this);
        mapView.setOnChangeDataKeysListener(this);
        this.clickListener = clickListener;
        this.loadAllFloors = loadAllFloors;
        this.mapView = mapView;
        this.callback = callback;
        mapView.setCallGetDataListener(new MapDataFetcher(this));
    }

    /**
     * Returns a marker bitmap for a URL, trying the cache first, then the URL's local file, then a
     * download into that file. A decode failure in the file branch, a failed download or an
     * undecodable download all give the shared placeholder.
     */
    private Bitmap loadBitmap(String url) {
        // The placeholder is built on the first call because it needs the map's density; it is a
        // "?" box of 40 by 20 density units.
        if (noBitmap == null) {
            noBitmap = ImageUtil.createRectTextBitmap("?", Color.BLUE,
                    0xAAFF8888, lMap.getDensity() * 40,
                    lMap.getDensity() * 20);
        }
        // The placeholder is the default result and is never put in the cache, so a URL that
        // failed is tried again on the next call.
        Bitmap bitmap = noBitmap;
        if (bitmaps.containsKey(url)) {
            bitmap = bitmaps.get(url);
        } else {
            File imageURLLocalFile = new File(
                    StringUtil.getImageURLLocalFile(context, url));
            if (imageURLLocalFile.exists()) {
                try {
                    bitmap = BitmapFactory
                            .decodeFile(imageURLLocalFile.toString());
                    // Images are scaled to a quarter of their pixel size times the density; for
                    // example, 80x40 px at density 2 becomes 40x20.
                    bitmap = ImageUtil.resizeBitmap(bitmap, bitmap.getWidth()
                            / 4f * lMap.getDensity(), bitmap.getHeight() / 4f
                            * lMap.getDensity());
                    bitmaps.put(url, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An undecodable file gives the placeholder.
                    bitmap = noBitmap;
                }
            } else {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url2 = new URL(url);
                    conn = (HttpURLConnection) url2
                            .openConnection();
                    // Timeouts are in milliseconds, giving 6 s to connect and 8 s to read.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(8000);
                    inputStream = conn.getInputStream();
                    fileOutputStream = new FileOutputStream(
                            imageURLLocalFile);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies the whole response into the local file before decoding, so later
                    // calls for this URL take the file branch instead of downloading.
                    while ((len = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    // The streams are closed before decoding so the file is fully written; the
                    // closes in the finally block cover the paths where an exception came first.
                    inputStream.close();
                    fileOutputStream.close();
                    bitmap = BitmapFactory
                            .decodeFile(imageURLLocalFile.toString());
                    if (bitmap != null) {
                        bitmap = ImageUtil.resizeBitmap(bitmap,
                                bitmap.getWidth() / 4f * lMap.getDensity(),
                                bitmap.getHeight() / 4f * lMap.getDensity());
                        bitmaps.put(url, bitmap);
                    } else {
                        return noBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download leaves no partial file that a later call would take for
                    // the image.
                    imageURLLocalFile.delete();
                } finally {
                    try {
                        if (inputStream != null) inputStream.close();
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds one floor's layers. It re-initialises the map view for the floor's region, converts
     * model, polygon, line and point records into drawable objects while reporting progress, and
     * returns a list that other methods read by index. The indices are: 0 berth polygons, 1 line
     * texts, 2 markers, 3 MapViewState, 4 all polygons ordered by category letter, 5 models, 6
     * polygon texts, 7 model texts.
     */
    @SuppressLint("UseSparseArrays")
    private Object buildFloorData(MapData data, DataInfo dataInfo) {
        MapViewState viewState = null;

        MapController.MapInitStruct initStruct = lMap
                .createDefaultInitStruct();
        initStruct.mapRegion = data.mapRegion;
        initStruct.mapMoveBound = data.mapBound;
        initStruct.levelRegion = new int[]{2, 7};
        lMap.setSkewRegion(new float[]{-45.0f, 0.0f});
        // Sets the maximum resolution to the map's width over 512, the same 512 used for the
        // undermost texture below; a width of 1024 gives 2.0.
        initStruct.maxResolution = (data.mapBound[2] - data.mapBound[0]) / 512.0;
        lMap.initMapView(initStruct);
        lMap.createUndermostTexture(512);
        MapCalculator mapCalculator = lMap.getMapCalculator();
        ArrayList<MapPolygon> polygonList = new ArrayList<MapPolygon>();
        ArrayList<MapModel> modelList = new ArrayList<MapModel>();
        ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
        ArrayList<MapText> lineTexts = new ArrayList<MapText>();
        ArrayList<MapText> polygonTexts = new ArrayList<MapText>();
        ArrayList<MapText> modelTexts = new ArrayList<MapText>();
        Paint textPaint = new Paint();
        Paint lineTextPaint = new Paint();
        textPaint.setColor(0xFF5566EE);
        lineTextPaint.setColor(0xFFFF77FF);
        textPaint.setTextSize(lMap.getDensity() * 12);
        lineTextPaint.setTextSize(lMap.getDensity() * 15);

        // Total record count, used as the progress denominator. Each record adds one to current,
        // so progress reaches 100 at the last point record, and an empty floor runs no loop and
        // never divides.
        int size = data.lineDatas.size() + data.polygonDatas.size()
                + data.modelDatas.size() + data.pointDatas.size();
        int current = 0;

        // Bounds start inverted so the first berth centre replaces all four values. With no berth
        // on the floor, or a single one, the view state is derived from the whole map instead.
        float[] mapBound = new float[]{9.999999E06F, 9.999999E06F,
                -9.999999E06F, -9.999999E06F};
        float[] mapRect = new float[4];
        // World-space rectangle of the whole map. It is the reference for the scale ratio and the
        // fallback view bounds.
        lMap.getMapCalculator().transformMapToWorld2f(data.mapBound, mapRect);

        // Polygons grouped by a category byte, taken from the first byte of a record's other
        // buffer; model footprints use 'C'. The A to Z pass below uses this grouping to order the
        // polygon layer.
        HashMap<Byte, ArrayList<MapPolygon>> polygons = new HashMap<Byte, ArrayList<MapPolygon>>();
        for (int i = 0; i < data.modelDatas.size(); i++) {
            current++;
            callback.onProgress((int) ((float) current / size * 100));
            MapData.SingleData single = data.modelDatas.get(i);
            // The colour buffer holds ints read at fixed offsets: 0 and 4 for every record, plus 8
            // and 12 for clickable berths. Native order must be set before these reads.
            single.color.order(ByteOrder.nativeOrder());
            MapModel model = new MapModel(single.pointData, mapCalculator,
                    single.color.getInt(0), single.color.getInt(4),
                    single.height > 1 ? single.height : 1);
            String name = decodeString(single.name, "utf-8");
            // decodeString returns the text "null" for a missing or empty name, so this check
            // drops unnamed records, and also records literally named null in any case.
            if (!name.equalsIgnoreCase("null")) {
                modelTexts.add(new MapText(name, model.centerWorld, textPaint));
            }
            // Only valid models are kept. Each kept model also gets a flat polygon footprint filed
            // under category 'C', while its label is added whether or not the model is valid.
            if (model.isModelValid()) {
                modelList.add(model);
                MapPolygon polygon = new MapPolygon(single.pointData,
                        mapCalculator, single.color.getInt(0),
                        single.color.getInt(4));
                if (polygon.isPolygonValid()) {
                    Byte key = (byte) 'C';
                    if (!polygons.containsKey(key)) {
                        polygons.put(key, new ArrayList<MapPolygon>());
                    }
                    polygons.get(key).add(polygon);
                }
            }
        }
        for (int i = 0; i < data.polygonDatas.size(); i++) {
            current++;
            callback.onProgress((int) ((float) current / size * 100));
            MapData.SingleData single = data.polygonDatas.get(i);
            single.color.order(ByteOrder.nativeOrder());
            MapPolygon polygon = new MapPolygon(single.pointData, mapCalculator,
                    single.color.getInt(0), single.color.getInt(4));
            String name = decodeString(single.name, "utf-8");
            MapText text = null;
            if (!name.equalsIgnoreCase("null")) {
                text = new MapText(name, polygon.centerWorld, textPaint);
            }
            // A polygon is drawn only if its shape is valid and its other buffer has at least one
            // byte, the category key. Polygons that fail this check also lose their label.
            if (polygon.isPolygonValid() && single.other.capacity() > 0) {
                Byte key = single.other.get(0);
                if (!polygons.containsKey(key)) {
                    polygons.put(key, new ArrayList<MapPolygon>());
                }
                polygons.get(key).add(polygon);

                // On a named polygon, a second other byte equal to 99 selects this branch. The
                // polygon's centre widens the berth bounds, the polygon and its label share one
                // CarBerthData tag, and the polygon becomes clickable. Other named polygons only
                // add their label.
                if (single.other.capacity() > 1 && single.other.get(1) == 99 && text != null) {
                    mapBound[0] = (polygon.centerWorld)[0] < mapBound[0] ? (polygon.centerWorld)[0]
                            : mapBound[0];
                    mapBound[1] = (polygon.centerWorld)[1] < mapBound[1] ? (polygon.centerWorld)[1]
                            : mapBound[1];
                    mapBound[2] = (polygon.centerWorld)[0] > mapBound[2] ? (polygon.centerWorld)[0]
                            : mapBound[2];
                    mapBound[3] = (polygon.centerWorld)[1] > mapBound[3] ? (polygon.centerWorld)[1]
                            : mapBound[3];
                    polygonList.add(polygon);
                    polygon.obj = new CarBerthData(name, single.id);
                    text.obj = polygon.obj;
                    polygonTexts.add(text);
                    polygon.setOnClickListener(clickListener,
                            single.color.getInt(8),
                            single.color.getInt(12));
                } else if (text != null) {
                    polygonTexts.add(text);
                }
            }
        }
        for (int i = 0; i < data.lineDatas.size(); i++) {
            current++;
            callback.onProgress((int) ((float) current / size * 100));
            MapData.SingleData single = data.lineDatas.get(i);
            single.color.order(ByteOrder.nativeOrder());
            // Lines are built as polygons with the second colour set to 0 and the record's width
            // as stroke width.
            MapPolygon polygon = new MapPolygon(single.pointData, mapCalculator,
                    single.color.getInt(0), 0, single.width);
            String name = decodeString(single.name, "utf-8");
            if (!name.equalsIgnoreCase("null")) {
                lineTexts.add(new MapText(name, polygon.centerWorld, lineTextPaint));
            }
            if (polygon.isPolygonValid() && single.other.capacity() > 0) {
                Byte key = single.other.get(0);
                if (!polygons.containsKey(key)) {
                    polygons.put(key, new ArrayList<MapPolygon>());
                }
                polygons.get(key).add(polygon);
            }
        }
        // Each point record is parsed inside its own try block, so a malformed record is skipped
        // and the rest still load. Point records also push progress to the map's own progress
        // display.
        for (int i = 0; i < data.pointDatas.size(); i++) {
            try {
                current++;
                lMap.setProgressAsync((float) current / size);
                callback.onProgress((int) ((float) current / size * 100));
                MapData.SingleData single = data.pointDatas.get(i);
                // Layout of the other buffer for points: an int marker type, an int URL byte
                // length, then that many UTF-8 URL bytes. These are read relatively, from the
                // buffer's current position.
                single.other.order(ByteOrder.nativeOrder());
                int markerType = single.other.getInt();
                int urlLength = single.other.getInt();
                byte[] urlBytes = new byte[urlLength];
                single.other.get(urlBytes);
                String picURL = null;
                try {
                    picURL = new String(urlBytes, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = loadBitmap(picURL);
                float[] world = new float[2];
                double[] lonLat = new double[2];
                single.pointData.order(ByteOrder.nativeOrder());
                // The point position is two native-order doubles at offsets 0 and 8, converted to
                // world coordinates.
                lonLat[0] = single.pointData.getDouble(0);
                lonLat[1] = single.pointData.getDouble(8);
                mapCalculator.transformMapToWorld2f(lonLat, world);
                MapMarker photoMarke;

                // Half extents are a quarter of the bitmap size using int division, so a bitmap 41
                // px wide gives 10. Types above 2 centre the marker rectangle on the point; types
                // 2 and below end the rectangle at y = 0, so the point sits on its edge.
                float markerHalfWidth = bitmap.getWidth() / 4;
                float markerHalfHeight = bitmap.getHeight() / 4;
                if (markerType > 2) {
                    photoMarke = new MapMarker(world, bitmap, new RectF(
                            -markerHalfWidth, -markerHalfHeight,
                            markerHalfWidth, markerHalfHeight));
                } else {
                    photoMarke = new MapMarker(world, bitmap, new RectF(
                            -markerHalfWidth, -2 * markerHalfHeight,
                            markerHalfWidth, 0));
                }
                markers.add(photoMarke);
                String name = decodeString(single.name, "utf-8");
                if (!name.equalsIgnoreCase("null")) {
                    new MapText(name, world, markerHalfWidth, textPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mapBound[2] <= mapBound[0] && mapBound[3] <= mapBound[1]) {
            mapBound = mapRect;
        }
        // Scale is the ratio of the whole map's size to the berth bounds, taking the smaller axis
        // so both fit, then multiplied by 1.5. A map of 1000x600 with berths spanning 200x300
        // gives min(5, 2) = 2, then 3; with the fallback, both ratios are 1, giving 1.5.
        float scaleX = (mapRect[2] - mapRect[0]) / (mapBound[2] - mapBound[0]);
        float scaleY = (mapRect[3] - mapRect[1]) / (mapBound[3] - mapBound[1]);
        viewState = new MapViewState(MapDataController.this);
        viewState.scale = scaleX < scaleY ? scaleX : scaleY;
        viewState.scale *= 1.5f;
        // The centre is the midpoint of the berth bounds, or of the whole map after the fallback.
        viewState.center = new float[]{(mapBound[0] + mapBound[2]) / 2,
                (mapBound[1] + mapBound[3]) / 2};
        ArrayList<Object> returnUnits = new ArrayList<Object>();
        ArrayList<MapPolygon> polygon = new ArrayList<MapPolygon>();

        // Joins the category groups in letter order from A to Z. Groups keyed by any other byte,
        // such as lowercase letters or digits, are left out of the drawn polygon list.
        for (byte i = 'A'; i <= 'Z'; i++) {
            if (polygons.containsKey(i)) {
                polygon.addAll(polygons.get(i));
            }
        }
        returnUnits.add(polygonList);
        returnUnits.add(lineTexts);
        returnUnits.add(markers);
        returnUnits.add(viewState);
        returnUnits.add(polygon);
        returnUnits.add(modelList);
        returnUnits.add(polygonTexts);
        returnUnits.add(modelTexts);
        return returnUnits;
    }

    /**
     * Copies the whole buffer (its capacity, not what remains) into a string and resets the
     * position to 0 before and after, so decoding the same buffer again reads the same bytes. A
     * null or empty buffer, or a failed decode, leaves result null, and the concatenation turns
     * that into the text "null", which callers test for.
     */
    private String decodeString(ByteBuffer src, String charSet) {
        String result = null;
        if (src != null && src.capacity() > 0) {
            byte[] bytes = new byte[src.capacity()];
            src.position(0);
            src.get(bytes);
            src.position(0);
            try {
                result = new String(bytes, charSet);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result + "";
    }

    /**
     * Builds a new list each call, empty when markers are hidden or none are set, so the map never
     * receives currentMarkers itself.
     */
    private void refreshMarkers() {
        ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
        if (markersVisible && currentMarkers != null) {
            markers.addAll(currentMarkers);
        }
        lMap.refreshMapMarkersAsync(markers);
    }

// 进度条数据，提供给载入数据时使用
    @Override
    public void asyncProgress(float cur) {
        lMap.setProgressAsync(cur);
    }

// 接受数据异步执行
    @Override
    public Object asyncRecvData(ArrayList<DataInfo> dataInfoList, ArrayList<MapData> data) {
        // Stored before the loop, so stringToFloorInfo can see every floor's info even when
        // loadAllFloors stops building after the first floor.
        this.dataInfoList = dataInfoList;
// 创建一个hashmap用于存储数据key和楼层数据的映射
        HashMap<String, Object> floorUnits = new HashMap<String, Object>();
// 创建一个hashmap用于存储数据key和线的点位集合
        HashMap<DataInfo, ArrayList<MapText>> lineMapText = new HashMap<DataInfo, ArrayList<MapText>>();
// 遍历所有的楼层数据
        for (int i = 0; i < dataInfoList.size(); i++) {
// 给dataInfoList中的每一个楼层数据创建一个floorData对象
            Object floorData = buildFloorData(data.get(i), dataInfoList.get(i));
// 从floorData中读取线的点位集合
            ArrayList<MapText> lineTexts = (ArrayList<MapText>) ((ArrayList<Object>) floorData).get(1);
// 将每一个楼层的数据的dataKey和线的点位集合进行映射，添加到lineMapText中
            lineMapText.put(dataInfoList.get(i), lineTexts);
// 将每一个楼层数据floorData的dataKey和对应的floorData对应，添加到floorUnits中
            floorUnits.put(dataInfoList.get(i).dataKeys, floorData);
            // The first floor is shown as soon as it is built, before any later floor, so the map
            // has content while the rest load.
            if (i == 0) {
// 刷新第一个地图
                refreshFristMap(floorUnits.get(dataInfoList.get(i).dataKeys));
                callback.onLoadMapFristEnd();
                if (!loadAllFloors) {
                    break;
                }
            }
        }
        // Hides the progress display once building ends; onRecvEnd hides it again.
        lMap.showProgressAsync(false);
// 创建返回值对象
        ArrayList<Object> returnObject = new ArrayList<Object>();
// 添加底图数据
        returnObject.add(floorUnits);
        // The field is assigned only after every floor is built, so onChangeDataKeys and
        // refreshMap do nothing until loading finishes.
        this.floorUnits = floorUnits;
        return returnObject;
    }

// 字符信息，提供数据载入时使用
    @Override
    public void asyncStringMessage(String message) {
        lMap.setProgressMessageAsync(message);
    }

    public ArrayList<MapMarker> getCurrentMarkers() {
        return currentMarkers;
    }

    public ArrayList<DataInfo> getDataInfoList() {
        return dataInfoList;
    }

    public HashMap<String, Object> getFloorUnits() {
        return floorUnits;
    }

    public Object getSearchResourse() {
        return searchResource;
    }

    /**
     * Unknown keys, and calls made before loading finishes, are ignored and fire no callbacks.
     * Otherwise the floor's layers are applied between the start and end callbacks.
     */
    @Override
    public void onChangeDataKeys(String dataKeys) {
// 通过dataKeys获取状态并重新显示数据
        if (floorUnits != null) {
            Object flooResourse = floorUnits.get(dataKeys);
            if (flooResourse != null) {
                callback.onDataKeysChangeStart();
                currentDataKey = dataKeys;
                refleshData(flooResourse);
                callback.onDataKeysChangeEnd();
            }
        }
    }

    /**
     * Reads element 3, the MapViewState, from the first listed floor's entry in floorUnits, which
     * asyncRecvData fills, and applies its scale and centre.
     */
    @Override
    public void onRecvData(ArrayList<DataInfo> dataInfoList,
                            Object resultUnit) {
// 此回调调用于地图数据，使用异步读取方式
        MapViewState viewState = (MapViewState) ((ArrayList<Object>) floorUnits
                .get(dataInfoList.get(0).dataKeys)).get(3);
        lMap.setMapScale(viewState.scale);
        lMap.setMapCenter(viewState.center);
        callback.onLoadMapEnd();
    }

    /**
     * Shows a short toast only when both bit 0x20 and bit 8 of state are set.
     */
    @Override
    public void onRecvEnd(ArrayList<String> errors, int state) {
// 此回调调用于地图数据，使用异步读取方式
        if ((state & 0x20) != 0
                && (state & 8) != 0) {
            Toast.makeText(context, "未读取到数据", Toast.LENGTH_SHORT).show();
        }
        lMap.showProgressAsync(false);

    }

    /**
     * Reports load start and copies the first list entry's name into the park that showMap saved.
     */
    @Override
    public void onRecvList(ArrayList<DataInfo> dataInfoList,
                            ArrayList<ArrayList<DataInfo>> dataInfoListList) {
        callback.onLoadMapStart();
        park.name = dataInfoList.get(0).name;
    }

    /**
     * Unpacks a floor's layer list into the shared fields and picks texts for the current scale:
     * above 50, detail texts with models hidden; otherwise, overview texts with models shown. Line
     * texts are added in both cases. Markers are stored in currentMarkers but not sent to the map
     * here.
     */
    public void refleshData(Object fileUnits) {
        lineTexts = (ArrayList<MapText>) ((ArrayList<Object>) fileUnits).get(1);
        markers = (ArrayList<MapMarker>) ((ArrayList<Object>) fileUnits).get(2);
        polygon = (ArrayList<MapPolygon>) ((ArrayList<Object>) fileUnits).get(4);
        model = (ArrayList<MapModel>) ((ArrayList<Object>) fileUnits).get(5);
        detailTexts = (ArrayList<MapText>) ((ArrayList<Object>) fileUnits).get(6);
        overviewTexts = (ArrayList<MapText>) ((ArrayList<Object>) fileUnits).get(7);

        // The fields are assigned first because ScaleChangeListener reads them from this
        // controller whenever the scale crosses 50.
        lMap.setOnScaleListener(new ScaleChangeListener(this), new float[]{50});
        if (lMap.getMapScale() > 50) {
            // currentTexts is reused across floors, so it is cleared before refilling; without
            // that, texts from earlier floors would pile up.
            currentTexts.clear();
            lMap.refreshMapModelsAsync(null);
            currentTexts.addAll(detailTexts);
        } else {
            currentTexts.clear();
            lMap.refreshMapModelsAsync(model);
            currentTexts.addAll(overviewTexts);
        }
        currentTexts.addAll(lineTexts);
        lMap.refreshMapPolygonsAsync(polygon);
        lMap.refreshMapTextsAsync(currentTexts);
        currentMarkers = markers;
    }

// 刷新第一层
    public void refreshFristMap(Object fileUnits) {
// 判断floorData是否为空
        if (fileUnits != null) {
// 将当前的marker集合赋给currentMarkers
            currentMarkers = markers;
// 将fileUnits中的标注信息刷新到地图上
            refleshData(fileUnits);
            // Only this first-floor path sends markers to the map, because onChangeDataKeys stops
            // after refleshData.
            refreshMarkers();
        }
    }

// 将指定楼层的地图刷新到当前画面
    public void refreshMap(String dataKeys) {
// 判断floorUnits是否为空
        if (floorUnits != null) {
// 将dataKeys对应的fileUnits从floorUnits中取出
            Object fileUnits = floorUnits.get(dataKeys);
            // Unlike refleshData, this leaves the shared fields and the scale listener unchanged,
            // shows models and line texts whatever the scale, and sends markers.
            if (fileUnits != null) {
// 将fileUnits中展示的数据刷新到地图上
                ArrayList<MapText> lineTexts = (ArrayList<MapText>) ((ArrayList<Object>) fileUnits).get(1);
                ArrayList<MapMarker> markers = (ArrayList<MapMarker>) ((ArrayList<Object>) fileUnits).get(2);
                ArrayList<MapPolygon> polygon = (ArrayList<MapPolygon>) ((ArrayList<Object>) fileUnits).get(4);
                ArrayList<MapModel> model = (ArrayList<MapModel>) ((ArrayList<Object>) fileUnits).get(5);
                lMap.refreshMapPolygonsAsync(polygon);
                lMap.refreshMapModelsAsync(model);
                lMap.refreshMapTextsAsync(lineTexts);
                currentMarkers = markers;
                refreshMarkers();
            }
        }
    }

// 根据指定的参数展示不同的地图
    public void showMap(CarParkDataList.SinglePark park, String mapURL, String dataKeys) {
        // A repeat URL, compared without case, skips the reload: it reports the end at once and
        // switches floor only when dataKeys is given, and the park argument is not stored. A null
        // mapURL throws here.
        if (mapURL.equalsIgnoreCase(currentMapKey)) {
            callback.onLoadMapEnd();
            if (dataKeys != null) {
                onChangeDataKeys(dataKeys);
            }
            return;
        }
        this.currentMapKey = mapURL;
// 将该停车场实体保存下来，以便后续的调用
        this.park = park;
        // The view starts loading, and results come back through the listener callbacks registered
        // in the constructor.
        mapView.showMap(mapURL, dataKeys);
    }

    /**
     * Compares the first six characters of floor with the third comma-separated field of each
     * floor's dataKeys; "B2ABCD7" matches keys "x,y,B2ABCD". A string of six characters or fewer,
     * or no match, falls back to the first floor. This needs dataInfoList to be set, and a
     * dataKeys with fewer than three fields throws.
     */
    public DataInfo stringToFloorInfo(String floor) {
        if (floor.length() > 6) {
            for (int i = 0; i < dataInfoList.size(); i++) {
                if (floor.substring(0, 6).equals(
                        dataInfoList.get(i).dataKeys.split(",")[2])) {
                    return dataInfoList.get(i);
                }
            }
        }
// 错误返回第一个
        return dataInfoList.get(0);
    }

}
