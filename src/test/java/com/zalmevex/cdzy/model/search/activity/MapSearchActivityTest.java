/*
 * Robolectric tests for MapSearchActivity, opened from the main screen's search button with the
 * host's location fixed so that distances can be checked. The helpers drive a keyword search, a
 * department click and a row pick. A pick must finish the screen with result code 100 and exactly
 * one PlaceBean under "SearchBeans". Search history is read straight from the "user" preferences
 * under "history1010". net() replaces HttpClient's private static OkHttpClient by reflection to
 * inject failing or delaying interceptors, and close() puts the saved client back. The tests cover
 * search, department browsing, history, dialling, back navigation, retry, replies that arrive late
 * and recycled list rows.
 */
package com.zalmevex.cdzy.model.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.commons.ViewIds;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.cqjd.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {
    private FragmentActivity main;
    private MapSearchActivity s;
    /**
     * Original OkHttpClient while an interceptor is installed, null otherwise; close() uses it to
     * decide whether to restore.
     */
    private Object client;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @Before
    public void open() {
        // Fixed location, one thousandth of a degree of longitude east of the library's
        // coordinate, which gives the distance checked in the first test.
        TestSupport.setHostLocation(29.4864, 106.566);
        main = (FragmentActivity) TestSupport.launchMain();
        // Drains every activity the main screen started while launching, so that reopen() finds
        // the search screen's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        s = reopen();
    }

    @After
    public void close() throws Exception {
        if (client != null) net(null);
        LoadingDialog.disMissDialog();
    }

    private MapSearchActivity reopen() {
        main.findViewById(R.id.search).performClick();
        Intent i = TestSupport.nextStarted(main, 2000);
        // The zone id arrives as a string; it is the suffix of the history preference key.
        assertEquals("1010", i.getStringExtra("zoneid"));
        final MapSearchActivity a = TestSupport.start(i);
        // The department list has an adapter and no loading dialog is showing, which marks the end
        // of the first load.
        TestSupport.waitFor(() -> ((AdapterView<?>) a.findViewById(R.id.department_view)).getAdapter() != null && !loading(), 5000);
        return a;
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing LoadingDialog counts, so an error dialog on screen means loading has
        // ended.
        return d instanceof LoadingDialog && d.isShowing();
    }

    private AdapterView<?> v(int id) {
        return (AdapterView<?>) s.findViewById(id);
    }

    private View row(int list, int i) {
        // Builds a fresh row from the adapter with no convert view, so rows can be checked without
        // a laid-out list.
        return ((ListAdapter) v(list).getAdapter()).getView(i, null, v(list));
    }

    private List<String> names(int list) {
        List<String> out = new ArrayList<>();
        // Result rows label the place in R.id.name and the other lists in R.id.title; with no
        // adapter the loop stops at once and returns an empty list.
        for (int i = 0; v(list).getAdapter() != null && i < v(list).getAdapter().getCount(); i++)
            out.add(((TextView) row(list, i).findViewById(list == R.id.result_list_view ? R.id.name : R.id.title)).getText().toString());
        return out;
    }

    private void search(String q) {
        ((EditText) s.findViewById(R.id.search_edit)).setText(q);
        s.findViewById(R.id.search_btn).performClick();
        // Either outcome, the error image or the result list, ends the wait once loading is over.
        TestSupport.waitFor(() -> !loading() && (s.findViewById(R.id.error_img).isShown() || s.findViewById(R.id.result_list_view).isShown()), 5000);
    }

    private void department(int i, final int rows) {
        v(R.id.department_view).performItemClick(null, i, i);
        // Waits for the exact row count, since the list may first show a partial or stale set.
        TestSupport.waitFor(() -> !loading() && names(R.id.result_list_view).size() == rows, 5000);
    }

    private int at(String name) {
        return names(R.id.result_list_view).indexOf(name);
    }

    private PlaceBean pick(int list, int i) {
        v(list).performItemClick(null, i, i);
        assertTrue(s.isFinishing());
        assertEquals(100, shadowOf(s).getResultCode());
        ArrayList<PlaceBean> l = shadowOf(s).getResultIntent().getParcelableArrayListExtra("SearchBeans");
        assertEquals(1, l.size());
        return l.get(0);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toast_text)).getText().toString();
    }

    private String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("history1010", "[]");
    }

    /** Routes the app's requests through the given interceptor (null: back to the plain client). */
    private void net(Interceptor in) throws Exception {
        // Called first so that the static field holds a client before it is read.
        HttpClient.getInstance();
        Field f = HttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        // Saved only on the first install, so the client restored later is always the plain one.
        if (client == null) client = f.get(null);
        // Each interceptor is added to the saved client rather than the current one, so installs
        // replace each other instead of stacking.
        f.set(null, in == null ? client : ((OkHttpClient) client).newBuilder().addInterceptor(in).build());
        if (in == null) client = null;
    }

    @Test
    public void keywordSearchListsNameAndDistanceAndReturnsThePickSavedInHistory() {
        search("图书馆");
        assertEquals(1, v(R.id.result_list_view).getAdapter().getCount());
        View r = row(R.id.result_list_view, 0);
        assertEquals("图书馆", ((TextView) r.findViewById(R.id.name)).getText().toString());
        // At latitude 29.4864, 0.001 degrees of longitude is about 111320 × cos(29.4864°) × 0.001
        // ≈ 96.9 m, checked within 3 m.
        assertEquals(96.9, Double.parseDouble(((TextView) r.findViewById(R.id.distance)).getText().toString()), 3);
        PlaceBean p = pick(R.id.result_list_view, 0);
        assertEquals("10111001", p.getId());
        assertEquals(106.565, p.getLocation()[0], 1e-9);
        assertEquals(29.4864, p.getLocation()[1], 1e-9);
        // The history preference is a JSON array that holds the picked place's id.
        assertTrue(history().contains("10111001"));
    }

    @Test
    public void departmentBrowseListsUnitsWithAddressAndDistanceAndReturnsOne() {
        String[] n = {"党政职能部门", "教学机构", "教辅及业务技术机构", "附属及附设机构", "行政职能机构"};
        int[] icons = {R.drawable.dqjg, R.drawable.xzjg, R.drawable.fzbm, R.drawable.xsdw, R.drawable.yxdd};
        assertEquals(5, v(R.id.department_view).getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View g = row(R.id.department_view, i);
            assertEquals(n[i], ((TextView) g.findViewById(R.id.name)).getText().toString());
            // Each icon is identified by the resource id its drawable was created from.
            assertEquals(icons[i], shadowOf(((ImageView) g.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        // The first department lists two units; rows are found by name because their order is not
        // asserted.
        department(0, 2);
        View r = row(R.id.result_list_view, at("党委办公室"));
        assertEquals("行政楼2楼", ((TextView) r.findViewById(R.id.address)).getText().toString());
        assertFalse(((TextView) r.findViewById(R.id.distance)).getText().toString().isEmpty());
        PlaceBean p = pick(R.id.result_list_view, at("党委办公室"));
        assertEquals("10112011", p.getId());
        assertEquals("行政楼2楼", p.getAddressName());
    }

    @Test
    public void historyListsSavedPlacesAndReturnsOneWithoutSavingAgain() {
        search("图书馆");
        pick(R.id.result_list_view, 0);
        String saved = history();
        s = reopen();
        assertEquals(Arrays.asList("图书馆"), names(R.id.history_list_view));
        assertEquals("10111001", pick(R.id.history_list_view, 0).getId());
        // Picking from history leaves the stored history string unchanged.
        assertEquals(saved, history());
    }

    @Test
    public void callPhoneDialsTheUnitsNumberOrToastsWhenItHasNone() {
        department(1, 2);
        row(R.id.result_list_view, at("计算机学院")).findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the unit's number as a tel: URI.
        assertEquals("tel:023-62650101", dial.getDataString());
        row(R.id.result_list_view, at("外国语学院")).findViewById(R.id.call_phone).performClick();
        // A unit with no number starts nothing and shows a toast instead.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("无电话号码", toast());
    }

    @Test
    public void backFromResultsOrErrorReturnsToDefaultPanelThenCloses() {
        search("火星");
        assertTrue(s.findViewById(R.id.error_img).isShown());
        // The first back press returns to the default panel from either the error image or the
        // results; only a back press on the default panel finishes the screen.
        s.onBackPressed();
        assertTrue(s.findViewById(R.id.include_view).isShown());
        assertFalse(s.findViewById(R.id.error_img).isShown());
        search("楼");
        assertEquals(2, v(R.id.result_list_view).getAdapter().getCount());
        s.onBackPressed();
        assertTrue(s.findViewById(R.id.include_view).isShown());
        assertFalse(s.findViewById(R.id.result_list_view).isShown());
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void historyKeepsTheThreeLatestNamesOldestFirst() {
        // Pairs of query and picked name. Trace: the history grows to three names, then the
        // canteen pushes the library out. The repeated pick of 行政楼 neither adds a copy nor moves
        // it to the end, which leaves the expected order.
        String[][] picks = {{"图书馆", "图书馆"}, {"楼", "第一教学楼"}, {"楼", "行政楼"}, {"食堂", "学生食堂"}, {"楼", "行政楼"}};
        for (String[] p : picks) {
            search(p[0]);
            pick(R.id.result_list_view, at(p[1]));
            // Reopening reloads the screen so that the history list reflects what was saved.
            s = reopen();
        }
        assertEquals(Arrays.asList("第一教学楼", "行政楼", "学生食堂"), names(R.id.history_list_view));
        assertEquals(3, JSON.parseArray(history()).size());
    }

    @Test
    public void failedSearchOffersRetryThatSearchesAgain() throws Exception {
        // Every request fails with an IOException, which makes the screen offer a retry dialog.
        net(c -> {
            throw new IOException("down");
        });
        ((EditText) s.findViewById(R.id.search_edit)).setText("图书馆");
        s.findViewById(R.id.search_btn).performClick();
        TestSupport.waitFor(() -> !loading() && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // The plain client is restored before the retry click, so the repeated search succeeds.
        net(null);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_ok).performClick();
        TestSupport.waitFor(() -> names(R.id.result_list_view).equals(Arrays.asList("图书馆")), 5000);
    }

    @Test
    public void departmentLoadingEndsWithTheLastReplyWhateverItSaid() throws Exception {
        // Department 3's reply yields a toast and leaves the result list without an adapter.
        v(R.id.department_view).performItemClick(null, 3, 3);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && !loading(), 5000);
        assertEquals("无数据", toast());
        assertNull(v(R.id.result_list_view).getAdapter());
        // the second unit's reply comes last: a "false" status for 1102, a failure for 1502
        final CountDownLatch[] held = {new CountDownLatch(1)};
        net(c -> {
            String u = c.request().url().toString();
            if (u.endsWith("oid=1102") || u.endsWith("oid=1502")) {
                try {
                    // The wait is bounded so that a held request cannot stall the test for more
                    // than nine seconds.
                    held[0].await(9, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (u.endsWith("1502")) throw new IOException("down");
                // The request is still sent to the host, only with a different oid.
                return c.proceed(c.request().newBuilder().url(u.replace("1102", "9999")).build());
            }
            return c.proceed(c.request());
        });
        for (final String[] p : new String[][] {{"0", "党委办公室"}, {"4", "教务处"}}) {
            v(R.id.department_view).performItemClick(null, Integer.parseInt(p[0]), 0);
            TestSupport.waitFor(() -> names(R.id.result_list_view).equals(Arrays.asList(p[1])), 5000);
            // The pause lets the held request reach the interceptor; the loading dialog must still
            // show while it waits.
            TestSupport.settle(300);
            assertTrue(loading());
            held[0].countDown();
            TestSupport.waitFor(() -> !loading(), 5000);
            // After the last reply, whether a false status or a failure, the one row from the
            // first reply remains.
            assertEquals(1, names(R.id.result_list_view).size());
            // A counted-down latch would no longer block, so the next round gets a fresh one.
            held[0] = new CountDownLatch(1);
            // Back returns to the default panel so that the next department can be clicked.
            s.onBackPressed();
        }
    }

    /** Binds the second row into the first row's view, as a scrolling list recycles it. */
    private View secondRowInFirstRowsView() {
        ListAdapter a = (ListAdapter) v(R.id.result_list_view).getAdapter();
        // Row 0's view is passed as the convert view for row 1.
        return a.getView(1, a.getView(0, null, v(R.id.result_list_view)), v(R.id.result_list_view));
    }

    private void assertRecycledRowIsBlankAndReturnsNothing(int... ids) {
        View r = secondRowInFirstRowsView();
        for (int id : ids)
            assertEquals("", ((TextView) r.findViewById(id)).getText().toString());
        // The navigation button on a row without a coordinate must not finish the screen with a
        // result.
        r.findViewById(R.id.navigation).performClick();
        assertFalse(s.isFinishing());
    }

    @Test
    public void recycledRowsOfUnitsAndResultsWithoutCoordinateShowAndReturnNothingOfTheRowBefore() {
        DepartmentInfo unit = new DepartmentInfo();
        unit.setName("党委办公室");
        unit.setAddress("行政楼2楼");
        unit.setCoordinate("[106.565,29.4864]");
        // The second unit is empty, with no name, address or coordinate.
        s.setResult(new ArrayList<>(Arrays.asList(unit, new DepartmentInfo())));
        assertRecycledRowIsBlankAndReturnsNothing(R.id.name, R.id.address, R.id.distance);
        SearchResultBean result = new SearchResultBean();
        result.setName("图书馆");
        result.setCoordinate("[106.565,29.4864]");
        s.setSearchReslut(new ArrayList<>(Arrays.asList(result, new SearchResultBean())));
        assertRecycledRowIsBlankAndReturnsNothing(R.id.name, R.id.distance);
    }
}
