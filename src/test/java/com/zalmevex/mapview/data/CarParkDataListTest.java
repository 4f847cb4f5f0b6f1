/*
 * Runs CarParkDataList against a local HTTP server that reports version 5 and refuses the park
 * data download with 404, so parks a test receives can only come from the cache file written by
 * cache(). rootURL and filePath are static: setUp points rootURL at the server and tearDown sets
 * it back. Each test waits up to ten seconds for the listener to be called.
 */
package com.zalmevex.mapview.data;

import static com.zalmevex.cdzy.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.mapview.util.utils.URLUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car-park list: cache, server version and the search around a point. */
@RunWith(RobolectricTestRunner.class)
public class CarParkDataListTest {
    private static final double LON = 104.07, LAT = 30.66;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<CarParkDataList> received = new ArrayList<>();
    private final CarParkDataList.OnCarParkListGetOKListener listener = new CarParkDataList.OnCarParkListGetOKListener() {
        @Override
        public void onCarParkListGetOK(CarParkDataList carParkDataList) {
            received.add(carParkDataList);
        }
    };

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for rootURL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/carpark_getVersion", ex -> send(ex, 200, "{\"versioncode\":5}"));
        server.createContext("/parkdata", ex -> send(ex, 404, ""));
        server.start();
        URLUtil.rootURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        URLUtil.rootURL = "http://map.example/";
    }

    private static String park(int id, String name, double lon, double lat) {
        return "{\"carparkid\":" + id + ",\"name\":\"" + name + "\",\"longitude\":" + lon + ",\"latitude\":" + lat + "}";
    }

    /** A cache of version 5: parks A (east) and B (north) near the point, ten more farther out. */
    private void cache() throws Exception {
        // The first line is the version, equal to the server's, followed by one JSON park per
        // line.
        StringBuilder lines = new StringBuilder("5\n");
        lines.append(park(1, "A", LON + 0.01, LAT)).append('\n');
        lines.append(park(2, "B", LON, LAT + 0.009)).append('\n');
        for (int i = 0; i < 10; i++) {
            lines.append(park(10 + i, "P" + i, LON - 0.02 - i * 0.002, LAT - 0.02)).append('\n');
        }
        File file = folder.newFile("carparklist");
        Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        CarParkDataList.filePath = file.getPath();
    }

    @Test
    public void updateWithCurrentCacheAnswersWithTheCache() throws Exception {
        cache();
        CarParkDataList.asyncUpdateCarParkList(listener);
        TestSupport.waitFor(() -> !received.isEmpty(), 10000);
        assertNotNull(received.get(0));
        // Twelve: A, B and the ten farther parks, all from the cache because the versions match.
        assertEquals(12, received.get(0).getAllParks().size());
    }

    @Test
    public void searchAroundMeasuresEastWestDistanceAtTheLatitude() throws Exception {
        cache();
        CarParkDataList.asyncGetCarParkList(listener);
        TestSupport.waitFor(() -> !received.isEmpty(), 10000);
        ArrayList<CarParkDataList.SinglePark> around = received.get(0).searchAround("", LON, LAT);
        assertEquals("A", around.get(0).name);
        // A is 0.01° east, which at latitude 30.66 is 0.01 × cos(30.66°) × 111319.49, about 958 m.
        // Without the cosine it would be about 1113 m and farther than B, 0.009° north at roughly
        // 1000 m, so A coming first also shows the latitude is applied.
        assertEquals(0.01 * Math.cos(Math.toRadians(LAT)) * 111319.49, around.get(0).meterLength, 1);
        assertEquals("B", around.get(1).name);
    }
}
