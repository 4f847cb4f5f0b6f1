/*
 * Robolectric tests of route planning reached from the main screen's 2D tab: the options screen,
 * the point picker, the map chooser and the result screen that draws the route. Before each test
 * the host fix is set and the options screen for zone 1011 is opened into the options field.
 * Picker results are usually handed back through receiveResult; the picker itself runs only where
 * it is under test. Map state is read by reflection from the map controller's overlay lists and
 * from shadow methods, and markers are told apart by the drawable their bitmap was created from.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.commons.ViewIds;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.views.FloorMapView2;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 10: route planning, reached from the 2D page's route button. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanningTest {
    /**
     * Host fix set before each test; the picker's own-location choice must return it.
     */
    private static final double LAT = 29.4872, LON = 106.566;
    private NavigationOptionsActivity options;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @Before
    public void openOptions() {
        // The fix is set before the main screen launches, so its first location read already sees
        // it.
        TestSupport.setHostLocation(LAT, LON);
        Activity main = TestSupport.launchMain();
        main.findViewById(R.id.rela_2d).performClick();
        main.findViewById(R.id.navigation).performClick();
        Intent next = TestSupport.nextStarted(main, 1000);
        // The route button on the 2D tab must pass zone 1011 to the options screen.
        assertEquals("1011", next.getStringExtra("zoneid"));
        options = TestSupport.start(next);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the main screen's permission request
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String toast() {
        // Reads the text of the custom toast view, so a toast with a view must already exist.
        return text(ShadowToast.getLatestToast().getView(), ViewIds.toast_text);
    }

    private static void later(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the callbacks due in that
        // span, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static LocationBean point(String name, double lon, double lat) {
        // point takes lon before lat, but LocationBean takes lat first: point("x", 106.565,
        // 29.4864) builds a bean with lat 29.4864 and lon 106.565.
        return new LocationBean(name, lat, lon, false);
    }

    /** Taps a start/end field and hands back what the point screen it opens would return. */
    private void set(int field, LocationBean b) {
        options.findViewById(field).performClick();
        Intent pick = shadowOf(options).getNextStartedActivity();
        // The picker's answer is faked with result code 100 for the start field and 101 for the
        // end field, the codes the real picker returns in the picker test.
        shadowOf(options).receiveResult(pick, field == R.id.my_location ? 100 : 101, new Intent().putExtra("LocationBean", b));
    }

    /** Sets both ends and taps choose_tv; returns the screen it opened, or null. */
    private Intent choose(LocationBean start, LocationBean end) {
        set(R.id.my_location, start);
        set(R.id.end_location, end);
        options.findViewById(R.id.choose_tv).performClick();
        return shadowOf(options).getNextStartedActivity();
    }

    private List<String> history() {
        ListView list = options.findViewById(R.id.result_list_view);
        List<String> rows = new ArrayList<>();
        // Each history row is read as start name, then >, then end name, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NavigationRoute r = (NavigationRoute) list.getAdapter().getItem(i);
            rows.add(r.getStartLocation().getName() + ">" + r.getEndLocation().getName());
        }
        return rows;
    }

    private <T extends Activity> T open(Activity from, int button) {
        from.findViewById(button).performClick();
        // Fails if the click started nothing, because the next started intent is then null.
        return TestSupport.start(shadowOf(from).getNextStartedActivity());
    }

    private static MapView.LMap map(Activity a, int container) {
        return ((FloorMapView2) ((ViewGroup) a.findViewById(container)).getChildAt(0)).getLMap();
    }

    private static List<?> engine(MapView.LMap map, String list) {
        // Reads a List field of the map controller by name, such as mapPolygons, mapMarkers,
        // mapLines or mapLabels.
        return ReflectionHelpers.getField(map.getMapController(), list);
    }

    private static int icon(Object marker) {
        // Robolectric's bitmap shadow reports the drawable resource the marker's bitmap was
        // created from.
        return shadowOf((Bitmap) ReflectionHelpers.getField(marker, "bitmap")).getCreatedFromResId();
    }

    @Test
    public void optionsSwapAndOpenTheResultForPointsInsideTheCampusOnly() {
        options.findViewById(R.id.drive_img).performClick();
        assertEquals("开车去", text(options, R.id.choose_tv));
        set(R.id.my_location, point("图书馆", 106.565, 29.4864));
        set(R.id.end_location, point("体育馆", 106.56715, 29.4886));
        // Swapping exchanges the two chosen points, so the route runs from the gym to the library,
        // and its end has lat 29.4864.
        options.findViewById(R.id.exchange_iv).performClick();
        assertEquals("体育馆", text(options, R.id.my_location));
        assertEquals("图书馆", text(options, R.id.end_location));
        options.findViewById(R.id.choose_tv).performClick();
        Intent result = shadowOf(options).getNextStartedActivity();
        assertEquals(NavigationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1011", result.getStringExtra("zoneid"));
        NavigationRoute route = (NavigationRoute) result.getSerializableExtra("NavigationBean");
        assertEquals("体育馆", route.getStartLocation().getName());
        assertEquals(29.4864, route.getEndLocation().getLat(), 0);
        assertTrue(route.isCarNagrtive());
        // Opening the result clears the start field and records one history row.
        assertEquals("", text(options, R.id.my_location));
        assertEquals(List.of("体育馆>图书馆"), history());

        // An end at lon 106.58 lies outside the campus, so nothing opens and a toast explains why.
        assertNull(choose(point("图书馆", 106.565, 29.4864), point("校外", 106.58, 29.4886)));
        assertEquals("您不在校园范围内，无法定位!", toast());

        ((ListView) options.findViewById(R.id.result_list_view)).performItemClick(null, 0, 0);
        // Clicking history row 0 reopens the stored route, which ends at the library.
        route = (NavigationRoute) shadowOf(options).getNextStartedActivity().getSerializableExtra("NavigationBean");
        assertEquals("图书馆", route.getEndLocation().getName());
    }

    @Test
    public void drivingStaysSelectedForTheNextRouteAlsoAfterAHistoryRow() {
        options.findViewById(R.id.drive_img).performClick();
        // Driving is chosen once. The next route, a route reopened from history and a route with
        // new points must all still be car routes.
        assertTrue(choose(point("图书馆", 106.565, 29.4864), point("体育馆", 106.56715, 29.4886)) != null);
        Intent next = choose(point("体育馆", 106.56715, 29.4886), point("图书馆", 106.565, 29.4864));
        assertTrue(((NavigationRoute) next.getSerializableExtra("NavigationBean")).isCarNagrtive());
        ((ListView) options.findViewById(R.id.result_list_view)).performItemClick(null, 0, 0);
        assertTrue(((NavigationRoute) shadowOf(options).getNextStartedActivity().getSerializableExtra("NavigationBean")).isCarNagrtive());
        next = choose(point("S", 106.565, 29.487), point("E", 106.566, 29.487));
        assertTrue(((NavigationRoute) next.getSerializableExtra("NavigationBean")).isCarNagrtive());
    }

    @Test
    public void routeHistoryKeepsTheLastFiveInOrderWithoutDuplicates() {
        // Routes 0 to 4 fill the list as S0..S4. The repeat of 1 leaves S1 where it was, and route
        // 5, the sixth distinct one, pushes out the oldest, S0, giving S1..S5. Had the repeat
        // moved to the end, S1 would come fourth.
        for (int n : new int[] {0, 1, 2, 3, 4, 1, 5}) {
            // Each start moves 0.001 degrees north per index from lat 29.486; all of these points
            // must count as inside the campus.
            assertTrue(choose(point("S" + n, 106.565, 29.486 + n * 0.001), point("E" + n, 106.566, 29.487)) != null);
        }
        assertEquals(List.of("S1>E1", "S2>E2", "S3>E3", "S4>E4", "S5>E5"), history());
    }

    @Test
    public void pointsComeFromTheSearchTheFixOrTheHistory() {
        InputPositionActivity input = open(options, R.id.my_location);
        TextView edit = input.findViewById(R.id.edit_location);
        edit.setText("图书");
        // Typing shows the search and clear buttons; clearing empties the field and hides the
        // clear button.
        assertEquals(View.VISIBLE, input.findViewById(R.id.search).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.search_del).getVisibility());
        input.findViewById(R.id.search_del).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, input.findViewById(R.id.search_del).getVisibility());
        edit.setText("图书馆");
        input.findViewById(R.id.search).performClick();
        ListView results = input.findViewById(R.id.result_lisview);
        // Search results arrive asynchronously, and the adapter is set only once they do.
        TestSupport.waitFor(() -> results.getAdapter() != null, 5000);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        // Picking a result in the start field's picker returns code 100 with the library's
        // coordinates.
        assertEquals(100, shadowOf(input).getResultCode());
        LocationBean picked = (LocationBean) shadowOf(input).getResultIntent().getSerializableExtra("LocationBean");
        assertEquals("图书馆", picked.getName());
        assertEquals(106.565, picked.getLon(), 0);
        assertEquals(29.4864, picked.getLat(), 0);

        input = open(options, R.id.end_location);
        input.findViewById(R.id.my_location).performClick();
        // Gives the picker's own-location request three simulated seconds to deliver the host fix.
        later(3);
        // From the end field the picker returns code 101 and a bean named for the own position, at
        // the host fix.
        assertEquals(101, shadowOf(input).getResultCode());
        LocationBean here = (LocationBean) shadowOf(input).getResultIntent().getSerializableExtra("LocationBean");
        assertEquals("我的位置", here.getName());
        assertEquals(LAT, here.getLat(), 1e-5);
        assertEquals(LON, here.getLon(), 1e-5);

        input = open(options, R.id.end_location);
        ListView history = input.findViewById(R.id.history_listView);
        // The history holds one point, the library picked by search; the own-location pick is not
        // in it.
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("图书馆", ((LocationBean) shadowOf(input).getResultIntent().getSerializableExtra("LocationBean")).getName());
    }

    /** A point of the map view on no polygon (a tap on a room picks nothing). */
    private static float[] openSpot(MapView.LMap map, View view) {
        // Grid cells are scanned row by row from the top left, and the first open cell found is
        // used.
        List<float[]> open = TestSupport.gridPoints(map, view, engine(map, "mapPolygons"), false);
        if (open.isEmpty()) {
            throw new AssertionError("no open spot");
        }
        return open.get(0);
    }

    @Test
    public void aTapOnTheMapPicksTheEndForTheOptions() {
        InputPositionActivity input = open(options, R.id.end_location);
        ChooseLocationActivity chooser = open(input, R.id.choose_location);
        MapView.LMap map = map(chooser, R.id.framelayout);
        // Finding an open spot needs the room polygons, so the test waits up to 10 s for them to
        // load.
        TestSupport.waitFor(() -> !engine(map, "mapPolygons").isEmpty(), 10000);
        View view = ((ViewGroup) chooser.findViewById(R.id.framelayout)).getChildAt(0);
        float[] open = openSpot(map, view);
        float x = open[0], y = open[1];
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.settle(100);
        // The tap must place exactly one marker, and it must use the end-point drawable.
        assertEquals(1, engine(map, "mapMarkers").size());
        assertEquals(R.drawable.zhongdian, icon(engine(map, "mapMarkers").get(0)));
        // The title shows the picked point as [lon,lat]. The brackets are stripped and the rest
        // split at the comma, so [106.566,29.488] gives 106.566 and 29.488.
        String[] lonlat = text(chooser, R.id.title).replaceAll("[\\[\\]]", "").split(",");
        chooser.findViewById(R.id.yesBtn).performClick();
        // Confirming closes both the chooser and the picker that opened it, and the options screen
        // then shows the end as chosen.
        assertTrue(chooser.isFinishing() && input.isFinishing());
        assertEquals("终点已选择", text(options, R.id.end_location));
        set(R.id.my_location, point("图书馆", 106.565, 29.4864));
        options.findViewById(R.id.choose_tv).performClick();
        LocationBean end = ((NavigationRoute) shadowOf(options).getNextStartedActivity().getSerializableExtra("NavigationBean")).getEndLocation();
        // The route's end must carry exactly the coordinates the title showed.
        assertEquals(Double.parseDouble(lonlat[0]), end.getLon(), 0);
        assertEquals(Double.parseDouble(lonlat[1]), end.getLat(), 0);
    }

    @Test
    public void resultDrawsTheRouteWithItsMarkersLocationAndZoom() {
        NavigationResultActivity result = TestSupport.start(choose(point("图书馆", 106.565, 29.4864), point("体育馆", 106.56715, 29.4886)));
        MapView.LMap map = map(result, R.id.linearLayout);
        // Route lines come from an asynchronous load, so markers are read only once a line exists.
        TestSupport.waitFor(() -> !engine(map, "mapLines").isEmpty(), 10000);
        List<Integer> icons = new ArrayList<>();
        for (Object m : engine(map, "mapMarkers")) {
            icons.add(icon(m));
        }
        // A walking route shows the walker, start and end markers, in that order.
        assertEquals(List.of(R.drawable.xingren, R.drawable.qidian, R.drawable.zhongdian), icons);

        result.findViewById(R.id.drive_img).performClick();
        result.findViewById(R.id.choose_tv).performClick();
        // Re-planning by car swaps the first marker for the car drawable while the count stays at
        // three.
        TestSupport.waitFor(() -> icon(engine(map, "mapMarkers").get(0)) == R.drawable.che, 5000);
        assertEquals(3, engine(map, "mapMarkers").size());

        result.findViewById(R.id.location).performClick();
        later(3);
        // After three simulated seconds, the location button must have added a fourth marker for
        // the fix.
        assertEquals(R.drawable.gps_location, icon(engine(map, "mapMarkers").get(3)));
        // Moving the host fix to lat 29.5 puts it off campus, and the next update must stop
        // tracking with a toast.
        TestSupport.setHostLocation(29.5, LON);
        later(3);
        assertEquals("您不在校园范围内，定位已停止!", toast());

        float scale = map.getMapScale();
        result.findViewById(R.id.zoom_in).performClick();
        assertTrue(map.getMapScale() > scale);
        result.findViewById(R.id.zoom_out).performClick();
        // One zoom in and one zoom out must cancel out within 1e-6, so a second zoom out ends
        // below the starting scale.
        assertEquals(scale, map.getMapScale(), 1e-6f);
        result.findViewById(R.id.zoom_out).performClick();
        assertTrue(map.getMapScale() < scale);
    }

    /** Whether an overlay (line, marker or label) lies whole on the map view. */
    private static boolean onScreen(Object overlay, View view) {
        // The shadow's box is read as left, top, right and bottom in view pixels; a null box
        // counts as not on screen.
        float[] box = ReflectionHelpers.callInstanceMethod(Shadow.extract(overlay), "box");
        return box != null && box[0] >= 0 && box[1] >= 0 && box[2] <= view.getWidth() && box[3] <= view.getHeight();
    }

    @Test
    public void resultShowsTheRouteItsMarkersAndStepLabelsWhoseCentreButtonGoesToTheNextFloor() {
        NavigationResultActivity result = TestSupport.start(choose(point("实验中心", 106.5668, 29.4898), point("学术报告厅", 106.5668, 29.4911)));
        FloorMapView2 floors = (FloorMapView2) ((ViewGroup) result.findViewById(R.id.linearLayout)).getChildAt(0);
        MapView.LMap map = floors.getLMap();
        TestSupport.waitFor(() -> !engine(map, "mapLines").isEmpty(), 10000);
        List<Object> shown = new ArrayList<>(engine(map, "mapLines"));
        shown.addAll(engine(map, "mapMarkers"));
        List<String> labels = new ArrayList<>();
        for (Object label : engine(map, "mapLabels")) {
            labels.add(((MapLabel) label).text);
            shown.add(label);
        }
        // The labels must read start, stair step 1, previous step 3 and end, in that order, and
        // every line, marker and label must fit inside the map view.
        assertEquals(List.of("起点", "实验中心楼梯-(第1步)", "上一步-(第3步)", "终点"), labels);
        for (Object overlay : shown) {
            assertTrue(onScreen(overlay, floors.getMapView()));
        }

        float[] turn = ReflectionHelpers.callInstanceMethod(Shadow.extract(engine(map, "mapLabels").get(1)), "layout");
        // Entries 10 and 12 are x values and 11 and 13 are y values of two corners of the label's
        // button; their midpoints give a tap at the button's centre.
        float x = (turn[10] + turn[12]) / 2, y = (turn[11] + turn[13]) / 2;
        floors.getMapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        floors.getMapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.settle(200);
        // The tap must switch the floor data to ALL,1011,101120 and centre the map on 106.5674,
        // 29.4903, within 1e-6.
        assertEquals("ALL,1011,101120", floors.getCurrentShowDataInfo().dataKeys);
        assertArrayEquals(new double[] {106.5674, 29.4903}, TestSupport.mapCentre(map), 1e-6);
    }

    @Test
    public void cachedRouteDataIsUsedUntilTheServerHasANewerVersion() throws Exception {
        // The route data cache is the guidRoad/ALL,1011 folder under the external files dir,
        // holding roads.json and version.txt.
        File folder = new File(options.getExternalFilesDir("guidRoad"), "ALL,1011");
        folder.mkdirs();
        Files.writeString(new File(folder, "roads.json").toPath(), "{\"nodes\":[],\"edges\":[]}");
        Files.writeString(new File(folder, "version.txt").toPath(), "1");
        NavigationResultActivity result = TestSupport.start(choose(point("图书馆", 106.565, 29.4864), point("体育馆", 106.56715, 29.4886)));
        // With the cached version at 1, the cache is used; its empty node and edge lists give no
        // route, so the failure toast appears.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals("导航失败!"), 10000);

        // Lowering the cached version to 0 makes the server's data newer. Re-planning then fetches
        // it, draws lines and leaves version 1 in the cache.
        Files.writeString(new File(folder, "version.txt").toPath(), "0");
        result.findViewById(R.id.choose_tv).performClick();
        MapView.LMap map = map(result, R.id.linearLayout);
        TestSupport.waitFor(() -> !engine(map, "mapLines").isEmpty(), 10000);
        assertEquals("1", Files.readAllLines(new File(folder, "version.txt").toPath()).get(0).trim());
    }
}
