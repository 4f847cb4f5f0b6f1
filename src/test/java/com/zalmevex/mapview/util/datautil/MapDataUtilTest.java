/*
 * Runs asyncGetMapData against a local server whose /map context answers only getInfo queries. For
 * dataKeys=g1 it returns a group g1 with sub key d1 plus d1's own info, otherwise just d1's info;
 * anything else, such as a data download, gets 404. The listener writes list, data and end
 * callbacks into events in arrival order, and each test waits up to ten seconds for enough of
 * them.
 */
package com.zalmevex.mapview.util.datautil;

import static com.zalmevex.cdzy.TestSupport.send;
import static org.junit.Assert.assertEquals;

import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.mapview.cobject.MapData;

import java.net.InetSocketAddress;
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

/** Map info and data for one key, read from the cache and then from the server. */
@RunWith(RobolectricTestRunner.class)
public class MapDataUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    /**
     * asyncRecvData hands the MapData back unchanged; the callbacks that report nothing checked
     * here are left empty.
     */
    private final MapDataUtil.OnRecvDataLitener listener = new MapDataUtil.OnRecvDataLitener() {
        @Override
        public void asyncStringMessage(String msg) {
        }

        @Override
        public Object asyncRecvData(MapDataUtil.DataInfo info, MapData data) {
            return data;
        }

        @Override
        public void asyncProgress(float progress) {
        }

        @Override
        public void onRecvEnd(String dataKey, int error) {
            events.add("end " + dataKey + " " + error);
        }

        @Override
        public void onRecvList(MapDataUtil.DataInfo masterDataInfo, ArrayList<MapDataUtil.DataInfo> infos) {
            events.add("list " + masterDataInfo.dataKeys + " " + infos.size());
        }

        @Override
        public void onRecvData(MapDataUtil.DataInfo info, Object data) {
            events.add("data " + info.dataKeys);
        }
    };

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/map", ex -> {
            String q = ex.getRequestURI().getQuery();
            // The g1 check comes first because a group query also contains action=getInfo.
            if (q.contains("action=getInfo") && q.contains("dataKeys=g1")) {
                send(ex, 200, "[{\"type\":\"group\",\"name\":\"G\",\"key\":\"g1\",\"subKeys\":\"d1\"},"
                        + "{\"type\":\"data\",\"name\":\"D\",\"key\":\"d1\",\"length\":10,\"version\":1}]");
            } else if (q.contains("action=getInfo")) {
                send(ex, 200, "[{\"type\":\"data\",\"name\":\"D\",\"key\":\"d1\",\"length\":10,\"version\":1}]");
            } else {
                send(ex, 404, "");
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        // The trailing '?' leaves the query to the utility, whose requests the handler matches on
        // action and dataKeys.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/map?";
    }

    @Test
    public void downloadedGroupEndsTheRequest() throws Exception {
        MapDataUtil.asyncGetMapData(listener, folder.newFolder().getPath(), url(), "m", "g1");
        TestSupport.waitFor(() -> events.size() >= 2, 10000);
        // The group's info is passed as master with one sub entry, d1, and the request then ends
        // without error although this server would refuse any data download.
        assertEquals("list g1 1", events.get(0));
        assertEquals("end g1 " + MapDataUtil.ERROR_NOERROR, events.get(1));
    }

    @Test
    public void failedDataDownloadEndsTheRequestWithANetError() throws Exception {
        MapDataUtil.asyncGetMapData(listener, folder.newFolder().getPath(), url(), "m", "d1");
        TestSupport.waitFor(() -> !events.isEmpty(), 10000);
        // For a data key the download itself is refused, so the first event is the end with the
        // net error, with no list or data before it.
        assertEquals("end d1 " + MapDataUtil.ERROR_NET_ERROR, events.get(0));
    }
}
