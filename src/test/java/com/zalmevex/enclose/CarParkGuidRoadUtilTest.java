/*
 * Exercises CarParkGuidRoadUtil against a local HttpServer that answers the two navigation
 * endpoints, with a FloorMapView2 inside a FrameLayout as the map and overlay host. setUp points
 * URLUtil.rootURL at the server, and tearDown stops the server and resets rootURL. Each finished
 * search appends its result to ends, which the tests poll through waitForEnds. Route data comes
 * either from the server's zip or from cacheRoute, which writes the same two files straight into
 * the cache folder.
 */
package com.zalmevex.enclose;

import static com.zalmevex.cdzy.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.utils.URLUtil;
import com.zalmevex.mapview.views.FloorMapView2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Route planning on a floor map: version check, download, the overlay while it runs, and the repeat search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarParkGuidRoadUtilTest {
    /**
     * The cache folder name ALL,1011 used in setUp is the first two comma-separated parts of this
     * key.
     */
    private static final String KEYS = "ALL,1011,101110";
    private static final double[] START = {106.565, 29.4864};
    private static final double[] END = {106.56715, 29.4886};

    private HttpServer server;
    /**
     * Read on the server's handler thread and flipped on the test thread, hence volatile; false
     * makes the route endpoint answer 404.
     */
    private volatile boolean routeServed = true;
    private Activity activity;
    private FrameLayout root;
    private FloorMapView2 floorMapView;
    private File cache;
    private final List<Boolean> ends = new ArrayList<>();
    private CarParkGuidRoadUtil util;

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() throws Exception {
        final byte[] roads = Files.readAllBytes(new File("stubs/data/route/1011/roads.json").toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server always reports version 1, so a cache whose version.txt holds 0 is older and
        // one holding 1 is current.
        server.createContext("/appMap_getNavigationVersion", ex -> send(ex, 200, "{\"version\":1}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/appMap_getMapNavigation", ex -> {
            if (!routeServed) {
                send(ex, 404, new byte[0]);
                return;
            }
            // Builds an in-memory zip with roads.json and a version.txt of 1, matching the version
            // the server reports.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("roads.json"));
            zip.write(roads);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write("1".getBytes(StandardCharsets.UTF_8));
            zip.close();
            send(ex, 200, bytes.toByteArray());
        });
        server.start();
        URLUtil.rootURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        activity = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        root = new FrameLayout(activity);
        floorMapView = new FloorMapView2(activity);
        root.addView(floorMapView);
        activity.setContentView(root);
        cache = new File(activity.getExternalFilesDir("guidRoad"), "ALL,1011");
        util = new CarParkGuidRoadUtil(activity, new CarParkGuidRoadUtil.SearchRoadListener() {
            @Override
            public void onSearchRoadEnd(boolean ok) {
                ends.add(ok);
            }

            @Override
            public void onGuidEndSelected() {
            }
        }, root, floorMapView, floorMapView.getFloorItemManager());
    }

    @After
    public void tearDown() {
        server.stop(0);
        URLUtil.rootURL = "http://map.example/";
    }

    /**
     * Polls for up to ten seconds until at least count results have arrived; the tests then read
     * them by index in arrival order.
     */
    private void waitForEnds(final int count) {
        TestSupport.waitFor(() -> ends.size() >= count, 10000);
    }

    private void cacheRoute(String version) throws Exception {
        cache.mkdirs();
        // Files.copy without REPLACE_EXISTING throws if roads.json already exists, so each test
        // calls this at most once.
        Files.copy(new File("stubs/data/route/1011/roads.json").toPath(), new File(cache, "roads.json").toPath());
        Files.write(new File(cache, "version.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
    }

    private float[] world(double[] lonlat) {
        float[] world = new float[2];
        // Turns a longitude-latitude pair into world coordinates through the map's calculator, the
        // form prepareSetWorld takes.
        floorMapView.getLMap().getMapCalculator().transformMapToWorld2f(lonlat, world);
        return world;
    }

    private static MapDataUtil20.DataInfo info(String name) {
        MapDataUtil20.DataInfo info = new MapDataUtil20.DataInfo();
        info.name = name;
        info.dataKeys = KEYS;
        return info;
    }

    private static void clickCentre(MapLabel label) {
        // Reads the private centerButton and its listener by reflection and calls onClick, doing
        // what a tap on the label's centre button would do.
        Object button = ReflectionHelpers.getField(label, "centerButton");
        MapLabel.OnLabelButtonClickListener listener = ReflectionHelpers.getField(button, "listener");
        listener.onClick(label);
    }

    @Test
    public void cachedRouteOlderThanTheServersIsDownloadedAgain() throws Exception {
        cacheRoute("0");
        util.startSearchRoad(KEYS, START, KEYS, END);
        waitForEnds(1);
        // Version 1 in the cache after the search shows the cached version 0 route was replaced by
        // a fresh download.
        assertEquals("1", new String(Files.readAllBytes(new File(cache, "version.txt").toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void failedSearchTakesTheOverlayAwaySoTheNextSearchRuns() {
        routeServed = false;
        int children = root.getChildCount();
        util.startSearchRoad(KEYS, START, KEYS, END);
        waitForEnds(1);
        assertEquals(false, ends.get(0));
        // An unchanged child count shows the failed search left no overlay in root.
        assertEquals(children, root.getChildCount());

        routeServed = true;
        util.startSearchRoad(KEYS, START, KEYS, END);
        waitForEnds(2);
        assertEquals(true, ends.get(1));
    }

    @Test
    public void searchWithoutArgumentsRepeatsTheChosenRoute() throws Exception {
        cacheRoute("1");
        util.prepareStart();
        util.prepareSetWorld(world(END), info("体育馆"));
        clickCentre(util.getGuidLabels().get(0));
        // The first pick sets the end point, and its label text is the picked name after a fixed
        // prefix.
        assertEquals("终点-体育馆", util.getGuidEndLabel().text);
        util.prepareSetWorld(world(START), info("图书馆"));
        clickCentre(util.getGuidLabels().get(0));
        waitForEnds(1);
        assertEquals(true, ends.get(0));
        // The second pick completes the pair, the search runs on the cached route, and the end
        // label is cleared.
        assertNull(util.getGuidEndLabel());

        util.startSearchRoad();
        waitForEnds(2);
        assertEquals(true, ends.get(1));
        // Only the map view remains in root, so the repeated search left no overlay behind.
        assertTrue(root.getChildCount() == 1);
    }
}
