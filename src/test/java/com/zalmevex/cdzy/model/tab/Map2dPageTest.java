/*
 * Tests of the 2D floor-map pages. Before each test the host location is set to LAT/LON and the
 * main screen launched. The test waits until the zone 1011 page turns locationActive, then taps
 * the 2D tab and drains the queued starts. engine() reads the map engine's drawn lists by
 * reflection, and floor() reads a floor's entry from the controller. Comparing the two shows which
 * floor is drawn. Search results come back as an activity result with code 100 and a "SearchBeans"
 * list. later() moves the main looper's clock forward to fire delayed work.
 */
package com.zalmevex.cdzy.model.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.map.MapDataController;
import com.zalmevex.cdzy.model.navigation.activity.NavigationOptionsActivity;
import com.zalmevex.cdzy.model.search.activity.MapSearchActivity;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.commons.ViewIds;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.util.utils.StringUtil;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 8: the 2D floor-map page as the launcher reaches it (main screen, 2D tab). */
@RunWith(RobolectricTestRunner.class)
public class Map2dPageTest {
    /**
     * The host location used before launch. The location test expects the map centred on (LON,
     * LAT).
     */
    private static final double LAT = 29.4872, LON = 106.566;
    private Activity main;
    private Map2dFragment page;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @Before
    public void open2dTab() {
        // Set before launch so the page's first fix is this point.
        TestSupport.setHostLocation(LAT, LON);
        main = TestSupport.launchMain();
        page = page(1011);
        // The floor-button test shows this flag turns true only once loading has finished. So the
        // 2D tab is tapped only after the zone 1011 page has loaded and started locating.
        TestSupport.waitFor(() -> page.locationActive, 10000);
        main.findViewById(R.id.rela_2d).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the main screen's permission request
        }
    }

    /**
     * Finds the page by zone id among the activity's fragments. If there is none, it throws an
     * AssertionError naming the zone.
     */
    private Map2dFragment page(int zone) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof Map2dFragment && ((Map2dFragment) f).zoneId == zone) {
                return (Map2dFragment) f;
            }
        }
        throw new AssertionError("no 2D page " + zone);
    }

    private static List<?> engine(Map2dFragment p, String list) {
        // Reads a named field such as "mapPolygons" or "mapMarkers" from the map view's
        // controller.
        return ReflectionHelpers.getField(p.mapView.getLMap().getMapController(), list);
    }

    /**
     * getFloorUnits is keyed by strings such as "ALL,1011,101110". Element 4 of an entry is
     * compared with the engine's mapPolygons, and element 0 is the rooms list that roomsShare
     * uses. The tests use key 101110 for 1F and 101120 for 2F.
     */
    private static List<?> floor(Map2dFragment p, String keys) {
        return (List<?>) ((List<?>) p.mapController.getFloorUnits().get(keys)).get(4);
    }

    private static void later(int seconds) {
        // Moves the main looper's clock on by the given seconds, running everything scheduled in
        // that span, such as the floor list hiding 2 s after a pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View row(int i) {
        ListView list = page.getView().findViewById(R.id.result_list_view);
        // Builds the row through the adapter rather than taking a laid-out child, so it works
        // whether or not the list has been laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts carry a custom view, so the text is read from its ViewIds.toast_text
        // child. It fails if no toast was shown.
        return text(ShadowToast.getLatestToast().getView(), ViewIds.toast_text);
    }

    private Intent touchSearch() {
        View edit = page.getView().findViewById(R.id.edit_search);
        // An ACTION_UP at (5, 5) on the search field opens the search screen, with the zone id
        // passed as the string "1011".
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent search = TestSupport.nextStarted(main, 1000);
        assertEquals(MapSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1011", search.getStringExtra("zoneid"));
        return search;
    }

    private static PlaceBean place(String id, String name, double lon, double lat) {
        PlaceBean p = new PlaceBean();
        p.setId(id);
        p.setName(name);
        p.setAddressName(name + "楼");
        // The location array is in {lon, lat} order. The address is the name plus a suffix, which
        // the panel's address column shows.
        p.setLocation(new double[] {lon, lat});
        return p;
    }

    private void deliver(Intent search, ArrayList<PlaceBean> places) {
        shadowOf(main).receiveResult(search, 100, new Intent().putParcelableArrayListExtra("SearchBeans", places));
        TestSupport.settle(100);
    }

    @Test
    public void loadFetchesAndCachesEveryFloorThenShowsTheFirstAtTheCampusCentre() {
        // When loading ends, the spinner is hidden. Each floor's data must also sit cached as a
        // file named by its dataKeys.
        assertEquals(View.GONE, page.progressBar.getVisibility());
        List<String> names = new ArrayList<>();
        for (MapDataUtil20.DataInfo info : page.mapController.getDataInfoList()) {
            names.add(info.name);
            assertTrue(new File(MapDataUtil20.getFilePath(main, MapDataController.mapName) + "/data/" + info.dataKeys).isFile());
        }
        assertEquals(List.of("1F", "2F"), names);
        assertEquals(floor(page, "ALL,1011,101110"), engine(page, "mapPolygons"));
        // The first floor's polygons are drawn and the map is centred on the campus centre, in
        // lon, lat order.
        assertArrayEquals(new double[] {106.567465, 29.490169}, TestSupport.mapCentre(page.mapView.getLMap()), 1e-6);
    }

    @Test
    public void plusEnlargesTheFloorAndMinusShrinksIt() {
        MapView.LMap map = page.mapView.getLMap();
        float scale = map.getMapScale();
        page.getView().findViewById(R.id.zoom_in).performClick();
        assertTrue(map.getMapScale() > scale);
        page.getView().findViewById(R.id.zoom_out).performClick();
        // One step in and one step out gives back the exact starting scale. A further step out
        // goes below it.
        assertEquals(scale, map.getMapScale(), 1e-6f);
        page.getView().findViewById(R.id.zoom_out).performClick();
        assertTrue(map.getMapScale() < scale);
    }

    /** The share of a 20 x 20 grid of points over the map view that falls in a room (berth) of the shown floor. */
    private static float roomsShare(Map2dFragment p, String keys) {
        // Takes the room list of the floor entry and counts how many of the 400 grid points fall
        // inside a room. For example, 250 such points give a share of 0.625.
        List<?> rooms = (List<?>) ((List<?>) p.mapController.getFloorUnits().get(keys)).get(0);
        return TestSupport.gridPoints(p.mapView.getLMap(), p.mapView, rooms, true).size() / 400f;
    }

    @Test
    public void eachCampusOpensWithTheFloorsRoomsFillingMostOfTheMap() {
        assertTrue(roomsShare(page, "ALL,1011,101110") > 0.5f);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        Map2dFragment sf = page(1021);
        TestSupport.waitFor(() -> sf.locationActive, 10000);
        assertTrue(roomsShare(sf, "ALL,1021,102110") > 0.5f);
    }

    @Test
    public void floorButtonToastsWhileLoadingThenItsListSwitchesTheFloor() {
        // The setup waited only for zone 1011, so this page is still loading and its spinner is
        // showing.
        Map2dFragment sf = page(1021);
        TextView button = sf.getView().findViewById(R.id.floor);
        assertEquals(View.VISIBLE, sf.progressBar.getVisibility());
        button.performClick();
        assertEquals("地图未初始化完成,请稍后...", toast());
        TestSupport.waitFor(() -> sf.locationActive, 10000);
        button.performClick();
        ListView list = sf.floorListView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2F", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Position 1 is 2F. After the pick the button reads 2F and the drawn polygons are the 2F
        // units under key 102120.
        list.performItemClick(null, 1, 1);
        TestSupport.settle(100);
        assertEquals("2F", button.getText().toString());
        assertEquals(floor(sf, "ALL,1021,102120"), engine(sf, "mapPolygons"));
        // Two seconds later the list is hidden again and the button is back.
        later(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchResultsFillThePanelPinTheMapAndGoToTheFirstFloor() {
        // Row distances are measured from the last fix, so a fix must exist first.
        TestSupport.waitFor(() -> page.lastLocation != null, 5000);
        Intent search = touchSearch();
        ArrayList<PlaceBean> places = new ArrayList<>(List.of(place("10112002", "多媒体教室", 106.5666, 29.4862),
                place("10111001", "图书馆", 106.565, 29.4864)));
        deliver(search, places);
        View bar = page.getView().findViewById(R.id.result_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("多媒体教室", text(row(0), R.id.name));
        assertEquals("多媒体教室楼", text(row(0), R.id.address));
        // From (106.566, 29.4872) to (106.5666, 29.4862), 0.001° of latitude is about 111 m and
        // 0.0006° of longitude about 58 m, giving about 125 m. The bounds leave room for rounding.
        double metres = Double.parseDouble(text(row(0), R.id.distance));
        assertTrue(String.valueOf(metres), metres > 110 && metres < 135);
        // Three markers are expected after two results are delivered.
        assertEquals(3, engine(page, "mapMarkers").size());
        // The first result is expected on 2F, so the page switches to 2F, centres on that place
        // and puts its name in the search field.
        assertEquals("2F", page.floorText.getText().toString());
        assertEquals(floor(page, "ALL,1011,101120"), engine(page, "mapPolygons"));
        assertArrayEquals(new double[] {106.5666, 29.4862}, TestSupport.mapCentre(page.mapView.getLMap()), 1e-6);
        assertEquals("多媒体教室", ((TextView) page.getView().findViewById(R.id.edit_search)).getText().toString());

        ListView list = page.getView().findViewById(R.id.result_list_view);
        int height = list.getLayoutParams().height;
        // A move to y = -40 stretches the list by 40 px. The following ACTION_UP brings it back to
        // its first height.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -40, 0));
        assertEquals(height + 40, list.getLayoutParams().height);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals(height, list.getLayoutParams().height);

        // Clear removes every marker and hides the result bar.
        page.getView().findViewById(R.id.clear).performClick();
        TestSupport.settle(100);
        assertEquals(0, engine(page, "mapMarkers").size());
        assertEquals(View.GONE, bar.getVisibility());

        deliver(search, places);
        // Back also clears the markers and the search text, then opens the search screen again.
        page.getView().findViewById(R.id.map_search_back).performClick();
        TestSupport.settle(100);
        assertEquals(0, engine(page, "mapMarkers").size());
        assertEquals("", ((TextView) page.getView().findViewById(R.id.edit_search)).getText().toString());
        assertEquals(MapSearchActivity.class.getName(), TestSupport.nextStarted(main, 1000).getComponent().getClassName());
    }

    @Test
    public void dialButtonDialsTheDepartmentsNumberOrToastsWithoutOne() {
        Intent search = touchSearch();
        // Starts the real search screen with the page's intent and waits for its department list
        // to have more than one entry.
        Activity searchScreen = TestSupport.start(search);
        AdapterView<?> departments = searchScreen.findViewById(R.id.department_view);
        TestSupport.waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() > 1, 5000);
        departments.performItemClick(null, 1, 1);
        // The three seconds let the search run after the department pick. The wait then expects
        // exactly two results.
        later(3);
        ListView results = searchScreen.findViewById(R.id.result_list_view);
        TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, 5000);
        // The result order is not fixed, so the target row is picked by its name.
        int hit = "计算机学院".equals(text(results.getAdapter().getView(0, null, results), R.id.name)) ? 0 : 1;
        results.performItemClick(null, hit, hit);
        ArrayList<PlaceBean> places = shadowOf(searchScreen).getResultIntent().getParcelableArrayListExtra("SearchBeans");
        // Appends a second place that has no phone number. Row 0 then dials its number and row 1
        // toasts instead.
        places.add(place("10111001", "图书馆", 106.565, 29.4864));
        deliver(search, places);

        row(0).findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-62650101", dial.getDataString());
        row(1).findViewById(R.id.call_phone).performClick();
        assertEquals("无电话号码", toast());
    }

    @Test
    public void locationCentresOnTheFixAndMarksIt() {
        TestSupport.waitFor(() -> page.lastLocation != null, 5000);
        page.locationButton.performClick();
        // While a fix is pending, the button shows its loading spinner. Three seconds later it is
        // hidden, the map is centred on the fix and a single marker is drawn.
        assertEquals(View.VISIBLE, page.locationButton.findViewById(R.id.map_loading).getVisibility());
        later(3);
        assertEquals(View.GONE, page.locationButton.findViewById(R.id.map_loading).getVisibility());
        assertArrayEquals(new double[] {LON, LAT}, TestSupport.mapCentre(page.mapView.getLMap()), 1e-5);
        assertEquals(1, engine(page, "mapMarkers").size());
    }

    @Test
    public void locationStopsOutsideTheCampusAndToastsWithoutAFix() {
        TestSupport.waitFor(() -> page.lastLocation != null, 5000);
        // Latitude 29.5 falls outside the campus. After 3 s the page toasts and stops locating.
        TestSupport.setHostLocation(29.5, LON);
        later(3);
        assertEquals("您不在校园范围内，定位已停止!", toast());
        BDLocation outside = page.lastLocation;
        TestSupport.setHostLocation(LAT, LON);
        // The host is back inside the campus, yet six seconds later lastLocation is still the same
        // object. Locating stays stopped.
        later(6);
        assertSame(outside, page.lastLocation);

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        // With no last-known GPS location, a tap on the button only toasts and leaves lastLocation
        // unchanged.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        page.locationButton.performClick();
        TestSupport.settle(100);
        assertEquals("无法获取位置信息，请允许开启定位权限!", toast());
        assertSame(outside, page.lastLocation);
    }

    @Test
    public void routeButtonOpensRoutePlanningForTheZone() {
        page.getView().findViewById(R.id.navigation).performClick();
        Intent next = TestSupport.nextStarted(main, 1000);
        assertEquals(NavigationOptionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1011", next.getStringExtra("zoneid"));
    }

    @Test
    public void searchReplyWithoutItsListOnlyToasts() {
        // A reply with no "SearchBeans" list gives only the data-error toast.
        shadowOf(main).receiveResult(touchSearch(), 100, new Intent());
        TestSupport.settle(100);
        assertEquals("数据错误", toast());
    }

    private Bitmap markerImage(String url) {
        // Calls the controller's private loadBitmap with the URL through reflection.
        return ReflectionHelpers.callInstanceMethod(page.mapController, "loadBitmap", ClassParameter.from(String.class, url));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markerImagesThatCannotBeDecodedOrFullyFetchedGiveThePlaceholderAndKeepNoFile() throws Exception {
        // Writes bytes that are not an image at the URL's local cache path. loadBitmap then finds
        // a cached file it cannot decode and must still return a bitmap.
        String corrupt = "http://127.0.0.1:18080/files/corrupt.png";
        File local = new File(StringUtil.getImageURLLocalFile(main, corrupt));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "not an image".getBytes("UTF-8"));
        Bitmap placeholder = markerImage(corrupt);
        assertTrue(placeholder != null);
        // Port 0 lets the system pick a free port on the loopback interface.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread broken = new Thread(() -> {
                try (Socket c = server.accept()) {
                    InputStream in = c.getInputStream();
                    while (in.available() == 0) Thread.sleep(10);
                    in.read(new byte[8192]);
                    OutputStream out = c.getOutputStream();
                    // The reply declares one 10-byte chunk ("a" in hex), then sends "broken" where
                    // the next chunk size should be. The body can never be read to its end.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\nbroken\r\n".getBytes("UTF-8"));
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            broken.start();
            String brokenUrl = "http://127.0.0.1:" + server.getLocalPort() + "/icon.png";
            // The broken download must give back the same placeholder object and leave no file at
            // its cache path.
            assertSame(placeholder, markerImage(brokenUrl));
            broken.join(5000);
            assertTrue(!new File(StringUtil.getImageURLLocalFile(main, brokenUrl)).exists());
        }
    }

    @Test
    public void aFloorWithoutRoomsOpensOnTheWholeMap() {
        MapData data = new MapData();
        // A floor whose data has an empty items list, so it has no rooms.
        data.formatData(new ByteArrayInputStream("{\"version\":2,\"mapRegion\":[106.563,29.485,106.572,29.4954],\"mapBound\":[106.563,29.485,106.572,29.4954],\"items\":[]}".getBytes(StandardCharsets.UTF_8)));
        ArrayList<MapDataUtil20.DataInfo> infos = new ArrayList<>(page.mapController.getDataInfoList().subList(0, 1));
        // Feeds that floor through asyncRecvData and then onRecvData in place of the first floor.
        // The page then opens at scale 1.5 rather than fitting to rooms.
        page.mapController.onRecvData(infos, page.mapController.asyncRecvData(infos, new ArrayList<>(List.of(data))));
        TestSupport.settle(100);
        MapView.LMap map = page.mapView.getLMap();
        assertEquals(1.5f, map.getMapScale(), 1e-3f);
    }
}
