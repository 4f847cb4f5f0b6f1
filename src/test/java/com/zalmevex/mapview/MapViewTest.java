/*
 * Exercises a MapView in a started activity through its LMap and through touches sent to
 * dispatchTouchEvent. showMap initialises every test's map over REGION with levels 2 to 7, records
 * each map-level click and idles the main looper so the view is laid out. Tests hand overlays to
 * the LMap refresh…Async methods, centre the map on them and idle again so the queued work has
 * run. Only then do they read pixels, tile lists or overlay lists, or tap and check which listener
 * answered.
 */
package com.zalmevex.mapview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.facebook.soloader.SoLoader;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapGLView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The map engine as the map pages use it: a MapView in an activity, driven through LMap and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    /**
     * Longitude min, latitude min, longitude max, latitude max: spans of 0.006 and 0.008 degrees,
     * which the tile and drag checks below recompute from these indices.
     */
    private static final double[] REGION = {106.564, 29.4845, 106.57, 29.4925};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapView mapView;
    private MapView.LMap map;
    /**
     * Lon/lat of each click the map's own listener got; tests count the entries to tell whether a
     * tap fell through to the map.
     */
    private final List<double[]> mapClicks = new ArrayList<>();

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void showMap() {
        Activity activity = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        map = mapView.getLMap();
        MapController.MapInitStruct init = map.createDefaultInitStruct();
        init.mapRegion = REGION;
        init.mapMoveBound = REGION;
        init.levelRegion = new int[] {2, 7};
        // About 1.17e-5 degrees per world unit, which makes the region 512 world units wide and
        // about 682.7 high; the tile check recomputes that height the same way.
        init.maxResolution = (REGION[2] - REGION[0]) / 512;
        map.initMapView(init);
        map.setOnMapClickListener(new MapController.OnClickListener() {
            @Override
            public void onClick(MapController controller, float[] screen, float[] world, double[] lonlat) {
                mapClicks.add(lonlat);
            }
        });
        idle();
        assertTrue(mapView.getWidth() > 0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private float[] world(double lon, double lat) {
        float[] world = new float[2];
        map.getMapCalculator().transformMapToWorld2f(new double[] {lon, lat}, world);
        return world;
    }

    /**
     * Draws the GL view into a bitmap and reads its centre pixel; tests centre the map on the
     * object first, so this is the colour drawn there. Real drawing relies on the NATIVE graphics
     * mode the class requests.
     */
    private int pixelAtCentre() {
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.mapGLView.draw(new Canvas(bitmap));
        return bitmap.getPixel(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void dataFilePolygonIsDrawnAndItsTapReachesTheListener() throws Exception {
        // One polygon (type 0) with four colours and two other values, and one model (type 3) with
        // two colours, height 5 and three points; the asserts below show which list each type
        // lands in.
        File file = write(folder.newFile("ALL,1011,101110"), "{\"version\":3,\"mapRegion\":[106.564,29.4845,106.57,29.4925],"
                + "\"mapBound\":[106.564,29.4845,106.57,29.4925],\"items\":["
                + "{\"type\":0,\"id\":7,\"name\":\"A101\",\"colors\":[\"#FF3366CC\",\"#FF5A7FA8\",\"#FFFFC107\",\"#FF00AA00\"],"
                + "\"other\":[65,99],\"points\":[[106.566,29.486],[106.567,29.486],[106.567,29.487],[106.566,29.487]]},"
                + "{\"type\":3,\"id\":8,\"colors\":[\"#FF888888\",\"#FF000000\"],\"height\":5,"
                + "\"points\":[[106.5645,29.489],[106.5655,29.489],[106.5655,29.490]]}]}");
        MapData data = new MapData();
        assertTrue(data.formatData(file.getPath()));
        assertEquals(3, data.version);
        assertArrayEquals(REGION, data.mapBound, 0);
        assertEquals(1, data.polygonDatas.size());
        assertEquals(1, data.modelDatas.size());
        MapData.SingleData single = data.polygonDatas.get(0);
        // The colours come packed as 4-byte ints at offsets 0, 4, 8 and 12, one per file entry; in
        // native order getInt(0) yields 0xFF3366CC, the colour later asserted as drawn at the
        // centre.
        single.color.order(ByteOrder.nativeOrder());
        assertEquals(99, single.other.get(1));

        // The expected centre is the middle of the points' bounding box, (106.5645 + 106.5655) / 2
        // by (29.489 + 29.490) / 2; the mean of the three vertices, near 106.56517, lies about 14
        // world units off and would fail the 0.01 tolerance.
        MapModel model = new MapModel(data.modelDatas.get(0).pointData, map.getMapCalculator(), Color.GRAY, Color.BLACK, 5);
        assertTrue(model.isModelValid());
        assertArrayEquals(world(106.565, 29.4895), model.centerWorld, 0.01f);

        MapPolygon polygon = new MapPolygon(single.pointData, map.getMapCalculator(), single.color.getInt(0), single.color.getInt(4));
        assertTrue(polygon.isPolygonValid());
        assertArrayEquals(world(106.5665, 29.4865), polygon.centerWorld, 0.01f);
        polygon.obj = "7/A101";
        final List<Object> tapped = new ArrayList<>();
        // The ints after the listener are the third and fourth file colours; once tapped, the
        // centre pixel turns to the third, 0xFFFFC107, so that colour marks the selected polygon.
        polygon.setOnClickListener(new MapPolygon.OnClickListener() {
            @Override
            public void onClick(MapPolygon p, float[] screen, float[] world, double[] lonlat) {
                tapped.add(p.obj);
                tapped.add(lonlat);
            }
        }, single.color.getInt(8), single.color.getInt(12));
        MapText text = new MapText("A101", polygon.centerWorld, new Paint());
        map.refreshMapPolygonsAsync(new ArrayList<>(Arrays.asList(polygon)));
        map.refreshMapTextsAsync(new ArrayList<>(Arrays.asList(text)));
        map.setMapCenter(polygon.centerWorld);
        idle();

        // The text at the polygon centre is among those shown, and the unselected polygon draws
        // its first colour under the screen centre.
        assertEquals(Arrays.asList(text), map.getMapController().showTexts);
        assertEquals(0xFF3366CC, pixelAtCentre());
        ArrayList<MapGLView.SliceImageInfo> tiles = mapView.mapGLView.refreshMapTexture();
        int level = map.getMapCalculator().getCurrentLevel();
        // Tile side in world units halves per level above the minimum level 2: 256 at level 2, 128
        // at level 3.
        float side = 256f / (1 << (level - 2));
        boolean centreTile = false;
        for (MapGLView.SliceImageInfo tile : tiles) {
            assertEquals(level, tile.level);
            // Columns count from the region's west edge and rows down from its top, the top being
            // the region height in world units. At level 3 the polygon centre's x of about 213.3
            // falls in column 1.
            centreTile |= tile.x == (int) (polygon.centerWorld[0] / side) && tile.y == (int) (((REGION[3] - REGION[1]) / ((REGION[2] - REGION[0]) / 512) - polygon.centerWorld[1]) / side);
        }
        assertTrue(centreTile);

        // setMapCenter put the polygon centre under the screen centre, so this tap lands inside
        // it. The listener gets the payload and the tapped lon/lat, which is the centre within
        // 1e-5, and the map listener gets nothing.
        tap(mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals("7/A101", tapped.get(0));
        assertArrayEquals(new double[] {106.5665, 29.4865}, (double[]) tapped.get(1), 1e-5);
        assertEquals(0xFFFFC107, pixelAtCentre());
        assertTrue(mapClicks.isEmpty());
    }

    @Test
    public void markerTapReachesItsListener() {
        float[] world = world(106.567, 29.488);
        final List<MapMarker> tapped = new ArrayList<>();
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The rect places the 20 px icon above its point, 10 px either side and 20 px up, so (x, y
        // - 10) hits it and (x + 30, y - 10) misses.
        MapMarker marker = new MapMarker(world, icon, new RectF(-10, -20, 10, 0));
        marker.setOnClickListener(new MapMarker.OnMarkerClickListener() {
            @Override
            public void onClick(MapMarker m) {
                tapped.add(m);
            }
        }, icon);
        map.refreshMapMarkersAsync(new ArrayList<>(Arrays.asList(marker)));
        map.setMapCenter(world);
        idle();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;

        // The miss falls through to the map listener as the one map click; the later hit on the
        // marker adds none.
        tap(x + 30, y - 10);
        assertTrue(tapped.isEmpty());
        assertEquals(1, mapClicks.size());
        tap(x, y - 10);
        assertEquals(Arrays.asList(marker), tapped);
        assertEquals(1, mapClicks.size());
    }

    @Test
    public void labelButtonTapReachesItsListener() {
        float[] world = world(106.567, 29.488);
        final List<MapLabel> tapped = new ArrayList<>();
        MapLabel label = new MapLabel("出口", world, 20, Color.WHITE, Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        label.setOnCenterButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
            @Override
            public void onClick(MapLabel l) {
                tapped.add(l);
            }
        }, bitmap, bitmap);
        map.refreshMapLabelsAsync(new ArrayList<>(Arrays.asList(label)));
        map.setMapCenter(world);
        idle();
        Paint paint = new Paint();
        paint.setTextSize(20);
        // arrowHeight is the larger of 10 and the line height of 20 px text. Two arrow heights
        // above the anchor is inside the centre button, while 5 px below the anchor misses the
        // label and counts as a map click.
        float arrowHeight = Math.max(10, paint.descent() - paint.ascent());
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;

        tap(x, y + 5);
        assertTrue(tapped.isEmpty());
        tap(x, y - arrowHeight * 2);
        assertEquals(Arrays.asList(label), tapped);
        assertEquals(1, mapClicks.size());
    }

    @Test
    public void dragMovesTheCentre() {
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // Centre taps before and after the drag record the lon/lat under the screen centre.
        // Dragging 60 px right and 30 px down carries the map with the finger, so the new centre
        // point lies 60 px west and 30 px north of the old one. Only two map clicks are expected,
        // so the drag's release is not a tap.
        tap(x, y);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 115);
        touch(MotionEvent.ACTION_MOVE, 160, 130);
        touch(MotionEvent.ACTION_UP, 160, 130);
        tap(x, y);

        assertEquals(2, mapClicks.size());
        double degreesPerPx = (REGION[2] - REGION[0]) / 512 * map.getMapController().getWorldPerPx();
        assertEquals(-60 * degreesPerPx, mapClicks.get(1)[0] - mapClicks.get(0)[0], 1e-7);
        assertEquals(30 * degreesPerPx, mapClicks.get(1)[1] - mapClicks.get(0)[1], 1e-7);
    }

    @Test
    public void routeBetweenTwoFloorsIsSplitPerFloor() throws Exception {
        String one = "ALL,1011,101110", two = "ALL,1011,101120";
        File dir = new File(folder.getRoot(), "guidRoad/ALL,1011");
        // Nodes 1 to 3 lie on floor one, 4 and 5 on floor two; 3 and 4 share a name and position,
        // and edge 3-4 is the only link between floors. The direct edge 1-3 is shorter than the
        // detour through node 2.
        write(new File(dir, "roads.json"), "{\"nodes\":["
                + "{\"id\":1,\"floor\":\"" + one + "\",\"lon\":106.565,\"lat\":29.486,\"name\":\"门\"},"
                + "{\"id\":2,\"floor\":\"" + one + "\",\"lon\":106.565,\"lat\":29.489,\"name\":\"绕路\"},"
                + "{\"id\":3,\"floor\":\"" + one + "\",\"lon\":106.566,\"lat\":29.486,\"name\":\"一号楼梯\"},"
                + "{\"id\":4,\"floor\":\"" + two + "\",\"lon\":106.566,\"lat\":29.486,\"name\":\"一号楼梯\"},"
                + "{\"id\":5,\"floor\":\"" + two + "\",\"lon\":106.568,\"lat\":29.487,\"name\":\"201\"}],"
                + "\"edges\":[[1,2],[2,3],[1,3],[3,4],[4,5]]}");
        MapGuidRoadGroup group = new MapGuidRoadGroup("ALL,1011", dir.getPath());
        assertTrue(group.readFromFile());

        double[] start = {106.5649, 29.4861}, end = {106.5681, 29.4871};
        ArrayList<MapGuidRoadGroup.Road> roads = group.calculate(one, start, two, end);
        // One road per floor: the first runs from the start through nodes 1 and 3 and carries the
        // name of the node where it leaves the floor; the second runs through nodes 4 and 5 to the
        // end and has no action.
        assertEquals(2, roads.size());
        assertEquals(one, roads.get(0).dataKeys);
        assertEquals("一号楼梯", roads.get(0).action);
        assertArrayEquals(new double[] {106.5649, 29.4861, 106.565, 29.486, 106.566, 29.486}, roads.get(0).points, 1e-9);
        assertEquals(two, roads.get(1).dataKeys);
        assertNull(roads.get(1).action);
        assertArrayEquals(new double[] {106.566, 29.486, 106.568, 29.487, 106.5681, 29.4871}, roads.get(1).points, 1e-9);

        float[] points = new float[roads.get(0).points.length];
        map.getMapCalculator().transformMapToWorld2f(roads.get(0).points, points);
        assertArrayEquals(world(106.566, 29.486), Arrays.copyOfRange(points, 4, 6), 0.001f);
        MapLine line = new MapLine(points, 3, Color.RED);
        map.refreshMapLinesAsync(new ArrayList<>(Arrays.asList(line)));
        map.setMapCenter(points);
        idle();
        assertSame(line, map.getMapController().showLines.get(0));
    }
}
