/*
 * Tests of the 3D map on page 0 of the main screen (zone 1010), drawn in native graphics mode so
 * frames can be rendered and their pixels read. Before each test the screen is launched, and the
 * test keeps the fragment, its map controller and the map view. It waits until six polygons are
 * loaded and the category list has rows. screen() turns lon/lat into view pixels relative to a
 * centre point, so tap() and tapLabelButton() can hit buildings and labels. The controller's
 * private lists are read by reflection. After each test the activity's destroy lifecycle runs.
 */
package com.zalmevex.cdzy.model.tab;

import static com.zalmevex.cdzy.TestSupport.settle;
import static com.zalmevex.cdzy.TestSupport.texts;
import static com.zalmevex.cdzy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.map.DeliteActivity;
import com.zalmevex.cdzy.model.satellitemap.SatelliteMapActivity;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
import com.zalmevex.cdzy.model.search.activity.MapSearchActivity;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.utils.RectUtil;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.util.utils.URLUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 3D page (page 0, campus A) of the main screen as the launcher reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Map3dFragmentTest {
    /**
     * The lon/lat on which page 0 opens. screen() puts it at the middle of the view.
     */
    private static final double[] CENTRE = {106.569077, 29.487735};
    private MainTabAcitivity2 main;
    private Map3dFragment f;
    private MapController c;
    private View mapView;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @Before
    public void open() {
        // A static field keeps its value between tests in one process, so it is set again before
        // each launch.
        URLUtil.rootURL = "http://map.example/"; // as a fresh process has it
        main = (MainTabAcitivity2) TestSupport.launchMain();
        f = (Map3dFragment) main.fragments.get(0);
        c = f.map.getMapController();
        mapView = v(R.id.main_mmv_map3d);
        // Campus 1010 has six polygons. Waiting for them and for the category rows ensures the
        // page has loaded.
        waitFor(() -> this.<List<?>>field(c, "mapPolygons").size() == 6 && list().getCount() > 0, 8000);
        settle(300);
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void close() {
        ReflectionHelpers.callInstanceMethod(main, "performDestroy");
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object o, String name) {
        return (T) ReflectionHelpers.getField(o, name);
    }

    private <T extends View> T v(int id) {
        return f.getView().findViewById(id);
    }

    private ListView list() {
        return v(R.id.left_listview);
    }

    private void click(int id) {
        v(id).performClick();
        settle(100);
    }

    /** Where a place shows while the map is centred on centre. */
    private float[] screen(double[] lonlat, double[] centre) {
        float[] w = RectUtil.map2World2f(f.map, lonlat), o = RectUtil.map2World2f(f.map, centre);
        // s is pixels per world unit. Screen y grows downward, so the world y offset is
        // subtracted. For example, an offset of (10, 4) world units with s = 2 lands 20 px right
        // of and 8 px above the middle.
        float s = 1 / f.map.getMapController().getWorldPerPx();
        return new float[] {mapView.getWidth() / 2f + s * (w[0] - o[0]), mapView.getHeight() / 2f - s * (w[1] - o[1])};
    }

    private float[] middle() {
        return new float[] {mapView.getWidth() / 2f, mapView.getHeight() / 2f};
    }

    private void tap(float[] p) {
        // A down and an up at the same point with no time between them count as a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
        settle(100);
    }

    /** Taps the right button of the only label, whose arrow tip is at tip. */
    private void tapLabelButton(float[] tip) {
        // a is the text line height, at least 10 px. Half of (text width + a) plus a gives the
        // button's x, and the y is 2a above the tip. For example, text 60 px wide with a = 20 is
        // tapped at tip + (60, -40).
        assertEquals(1, c.showLabels.size());
        Paint p = new Paint();
        p.setTextSize(RectUtil.font_size(f.map));
        float a = Math.max(10, p.descent() - p.ascent());
        tap(new float[] {tip[0] + (p.measureText(c.showLabels.get(0).text) + a) / 2 + a, tip[1] - 2 * a});
    }

    private Intent started() {
        // Null when nothing was started, which the assertNull in
        // searchResultWithoutTextToastsInsteadOfDetails relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private void row(int i) {
        // Clicks the laid-out child at position i, so the list must already have that many
        // children.
        list().performItemClick(list().getChildAt(i), i, i);
        settle(100);
    }

    private int rowColour(int i) {
        // Rows carry a ColorDrawable background. Colour 0 means the row is not selected.
        return ((ColorDrawable) list().getChildAt(i).getBackground()).getColor();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void pageLoadsBuildingsTilesAndTitle() throws Exception {
        assertEquals("示例学院(南岸)", texts(v(R.id.toolbarTitle)).get(0));
        // The 3D data is cached under "data/ALL,1010,3D", and the GL view has its unknowImage set.
        assertTrue(new File(main.getExternalFilesDir("nanan3dMap"), "data/ALL,1010,3D").isFile());
        assertNotNull(field(field(mapView, "mapGLView"), "unknowImage"));
        File tiles = main.getExternalFilesDir("nanan3d");
        // Tiles are written in the background, so the test waits up to 5 s. Every file in the
        // folder must equal the stub tile for the level before the "-" in its name.
        waitFor(() -> tiles.list().length > 0 && Arrays.stream(tiles.list()).allMatch(n -> same(new File(tiles, n),
                new File("stubs/data/tiles/1010/" + n.split("-")[0] + ".png"))), 5000);
    }

    private static boolean same(File a, File b) {
        try {
            return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void tagging() {
        click(R.id.tagging);
        // The extra 300 ms of looper time lets the menu's width change finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle(100);
    }

    @Test
    public void categoryMenuSlidesAndItsRowsToggleMarkers() {
        tagging();
        // The open menu is 150 dp wide, converted to pixels with the display density.
        int open = Math.round(150 * main.getResources().getDisplayMetrics().density);
        assertEquals(open, v(R.id.left_menu).getLayoutParams().width);
        assertEquals(Arrays.asList("餐饮", "教育", "文体娱乐", "清除"), texts(list()));

        // Rows toggle independently. Row 1 alone gives 2 markers, adding row 0 gives 3, and
        // dropping row 1 leaves 1. Row 3 clears every marker and unselects the rows.
        row(1);
        assertEquals(2, c.showMarkers.size());
        assertEquals(main.getResources().getColor(R.color.colorPrimaryPress), rowColour(1));
        row(0);
        assertEquals(3, c.showMarkers.size());
        row(1);
        assertEquals(1, c.showMarkers.size());
        assertEquals(0, rowColour(1));
        row(3);
        assertEquals(0, c.showMarkers.size());
        assertEquals(0, rowColour(0));

        row(1);
        // clear_all also removes the markers of a selected row. Tapping tagging again closes the
        // menu to width 0.
        click(R.id.clear_all);
        assertEquals(0, c.showMarkers.size());

        tagging();
        assertEquals(0, v(R.id.left_menu).getLayoutParams().width);
    }

    @Test
    public void buildingTapShowsItsNameWhoseButtonOpensItsDetails() {
        float[] library = screen(new double[] {106.565, 29.4864}, CENTRE);
        tap(library);
        assertEquals("图书馆", c.showLabels.get(0).text);
        // The label's button opens the detail screen with the building id "101". That screen shows
        // the server's text.
        tapLabelButton(library);
        Intent detail = started();
        assertEquals(DeliteActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        Activity page = TestSupport.start(detail);
        waitFor(() -> texts(page.findViewById(R.id.textView)).contains("图书馆：南岸校区的主要建筑之一。"), 5000);

        // A tap on an empty spot removes the label.
        tap(middle());
        assertTrue(c.showLabels.isEmpty());
    }

    @Test
    public void buildingWithoutDetailsOnTheServerToasts() {
        // This building has no details on the host, so its detail screen toasts instead.
        float[] gate = screen(new double[] {106.5704, 29.4863}, CENTRE);
        tap(gate);
        tapLabelButton(gate);
        TestSupport.start(started());
        waitFor(() -> ShadowToast.getLatestToast() != null && "暂无简介".equals(toast()), 5000);
    }

    private PlaceBean place(String content) {
        PlaceBean p = new PlaceBean();
        p.setName("体育馆");
        p.setContent(content);
        p.setLocation(new double[] {106.56715, 29.4886});
        return p;
    }

    private void searchReturns(PlaceBean p) {
        click(R.id.search);
        // Search is started for a result with zone id "1010". The reply carries code 100 and the
        // single place.
        IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MapSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("1010", search.intent.getStringExtra("zoneid"));
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(search.intent, 100,
                new Intent().putParcelableArrayListExtra("SearchBeans", new ArrayList<>(Arrays.asList(p))));
        settle(200);
        assertEquals(p.getName(), c.showLabels.get(0).text);
        // After the result the map is centred on the place, so its label's arrow tip is at the
        // middle of the view.
        tapLabelButton(middle());
    }

    @Test
    public void searchWithSeveralResultsLabelsEachOfThem() {
        click(R.id.search);
        IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        PlaceBean library = place("图书馆，位于南岸校区。");
        library.setName("图书馆");
        library.setLocation(new double[] {106.565, 29.4864});
        shadowOf(main).receiveResult(search.intent, 100,
                new Intent().putParcelableArrayListExtra("SearchBeans", new ArrayList<>(Arrays.asList(place("体育馆。"), library))));
        settle(200);
        // Each result gets its own label, in the order delivered.
        List<MapLabel> labels = field(c, "mapLabels");
        assertEquals(2, labels.size());
        assertEquals("体育馆", labels.get(0).text);
    }

    @Test
    public void searchResultBecomesALabelWhoseButtonShowsItsText() {
        searchReturns(place("体育馆，位于南岸校区。"));
        Activity page = TestSupport.start(started());
        assertEquals(Arrays.asList("体育馆，位于南岸校区。"), texts(page.findViewById(R.id.textView)));
    }

    @Test
    public void searchResultWithoutTextToastsInsteadOfDetails() {
        // Empty content gives a toast and starts no screen.
        searchReturns(place(""));
        assertEquals("暂无详情", toast());
        assertNull(started());
    }

    @Test
    public void plusEnlargesTheMapAndMinusShrinksIt() {
        float before = f.map.getMapScale();
        click(R.id.zoom_in);
        assertTrue(f.map.getMapScale() > before);
        click(R.id.zoom_out);
        // One step in and one step out gives back the exact starting scale. A further step out
        // goes below it.
        assertEquals(before, f.map.getMapScale(), 1e-6f);
        click(R.id.zoom_out);
        assertTrue(f.map.getMapScale() < before);
    }

    /** The map's pixel at a place, on a newly drawn frame. */
    private int pixel(double[] place, double[] centre) {
        // Draws a new frame of the GL view into a bitmap and reads the pixel at the place's screen
        // position.
        View gl = field(mapView, "mapGLView");
        Bitmap frame = Bitmap.createBitmap(gl.getWidth(), gl.getHeight(), Bitmap.Config.ARGB_8888);
        gl.draw(new Canvas(frame));
        float[] p = screen(place, centre);
        return frame.getPixel(Math.round(p[0]), Math.round(p[1]));
    }

    /** After one frame, later frames still show the current level's tile at an open place of the campus. */
    private void assertTilesShow(String zone, double[] open, double[] centre) {
        // The first frame starts the tile load. The level comes from tileRange[0], and later
        // frames must show that level's stub tile colour at the open spot within 5 s.
        pixel(open, centre);
        int level = this.<int[]>field(field(mapView, "mapGLView"), "tileRange")[0];
        int tile = BitmapFactory.decodeFile("stubs/data/tiles/" + zone + "/" + level + ".png").getPixel(0, 0);
        waitFor(() -> pixel(open, centre) == tile, 5000);
    }

    private void assertTilesShowAfterABuildingTapAndACategory(String zone, double[] building, double[] centre,
            double[] open) {
        // Exactly one building label must show before the tile check. A category's markers are
        // then added and the check repeats.
        tap(screen(building, centre));
        assertEquals(1, c.showLabels.size());
        assertTilesShow(zone, open, centre);
        tagging();
        row(0);
        assertTilesShow(zone, open, centre);
    }

    @Test
    public void tilesStillShowAfterABuildingTapAndACategoryOnEachCampus() {
        assertTilesShowAfterABuildingTapAndACategory("1010", new double[] {106.565, 29.4864}, CENTRE,
                new double[] {106.5630, 29.4850});
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        // Page 5 holds zone 1020. The fragment, controller and view are swapped for it, and the
        // test waits for its five polygons.
        f = (Map3dFragment) main.fragments.get(5);
        c = f.map.getMapController();
        mapView = v(R.id.main_mmv_map3d);
        waitFor(() -> this.<List<?>>field(c, "mapPolygons").size() == 5 && list().getCount() > 0, 8000);
        assertTilesShowAfterABuildingTapAndACategory("1020", new double[] {106.3058, 29.42048},
                new double[] {106.312005, 29.422427}, new double[] {106.3000, 29.4155});
    }

    @Test
    public void satelliteWindowOpensTheSatelliteMapForTheZone() {
        click(R.id.wei_xing_tu);
        Dialog window = shown(R.id.wei_xin_iv);
        // The close button shuts the window with no start. Tapping the image instead opens the
        // satellite map with carparkid 1010 and closes the window.
        window.findViewById(R.id.im_close).performClick();
        assertFalse(window.isShowing());
        click(R.id.wei_xing_tu);
        window = shown(R.id.wei_xin_iv);
        window.findViewById(R.id.wei_xin_iv).performClick();
        Intent satellite = started();
        assertEquals(SatelliteMapActivity.class.getName(), satellite.getComponent().getClassName());
        assertEquals(1010, satellite.getIntExtra("carparkid", 0));
        assertFalse(window.isShowing());
    }

    @Test
    public void scheduleItemBecomesADatedMarkerThatOpensItsPage() {
        tagging();
        // A category is selected first. The schedule reply then leaves only one marker, the dated
        // one.
        row(1);
        main.findViewById(R.id.xiao_qing).performClick();
        settle(100);
        IntentForResult party = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        PartyItem item = new PartyItem();
        item.setDate("10月18日");
        item.setTitle("校庆大会");
        item.setUrl("http://127.0.0.1:18080/files/page.html");
        item.setLon("106.56715");
        item.setLat("29.4886");
        item.setColor("E53935");
        // Result code 101 with the item under "SchoolPartyDetailsBean". The item's lon and lat are
        // given as strings.
        shadowOf(main).receiveResult(party.intent, 101, new Intent().putExtra("SchoolPartyDetailsBean", item));
        settle(200);
        assertEquals(1, c.showMarkers.size());

        // The marker sits at the middle of the view, and tapping it opens its page with the item's
        // url and title.
        tap(middle());
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/files/page.html", web.getStringExtra("url"));
        assertEquals("校庆大会", web.getStringExtra("title"));
    }
}
