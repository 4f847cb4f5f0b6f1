/*
 * Robolectric tests of the notices list screen opened from the main screen's About tab, with its
 * pages answered by the local campus server. open() fills the m and list fields, which the row,
 * paging, pull and end helpers all read, so each list test calls it first. Rows and errors arrive
 * asynchronously, so the checks wait through waitFor with 5 s limits. The last test starts
 * WebActivity directly to check its loading dialog.
 */
package com.zalmevex.cdzy.model.message.activity;

import static com.zalmevex.cdzy.TestSupport.texts;
import static com.zalmevex.cdzy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cqjd.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Every notice row and child row is expected to link to this page on the local server.
     */
    private static final String PAGE = "http://127.0.0.1:18080/files/page.html";
    private MessageActivity m;
    private ListView list;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @After
    public void clean() {
        // The network switch and the loading dialog are static and outlive the test instance, so
        // both are reset after each test.
        TestSupport.setNetworkDown(false);
        LoadingDialog.disMissDialog();
    }

    /** The notices screen as the About tab's rela_message opens it. */
    private void open() {
        Activity main = TestSupport.launchMain();
        main.findViewById(R.id.rela_about).performClick();
        TestSupport.settle(100);
        // Each getNextStartedActivity call removes one intent; the empty loop drains whatever the
        // About tab started, so the next read is the message screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rela_message).performClick();
        m = TestSupport.start(TestSupport.nextStarted(main, 1000));
        list = (ListView) m.findViewById(R.id.listView);
    }

    private void rows(int n) {
        waitFor(() -> list.getCount() == n, 5000);
    }

    /** Row i, scrolled onto the screen. */
    private View row(int i) {
        // ListView has children only for visible rows, so the child index is the position minus
        // the first visible position: row 5 with row 3 first visible is child 2.
        list.setSelection(i);
        TestSupport.settle(50);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** A finger drag over the refresh layout: dy > 0 pulls down, dy < 0 pulls up. */
    private void pull(int dy) {
        View r = m.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A pull down starts near the top at y 50 and, with dy 300, drags to 350; a pull up starts
        // at 450 and, with dy -300, ends at 150.
        int y0 = dy > 0 ? 50 : 450;
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y0 + dy, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
    }

    private static Dialog retryDialog(Dialog old) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is new, still showing and has an ok button. Passing the
            // previous dialog makes a second error wait for a fresh dialog, while null accepts
            // any.
            return d != null && d != old && d.isShowing() && d.findViewById(R.id.dialog_ok) != null;
        }, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private void toEnd() {
        // Scrolling to the last row puts the list at its end, so a pull up can load the next page.
        list.setSelection(list.getCount() - 1);
        TestSupport.settle(100);
    }

    @Test
    public void firstPageRowsShowNoticeOrChildrenAndOpenTheirUrl() {
        open();
        rows(5);
        View r = row(0);
        // Row 0 is a plain notice showing title, date, body and the details link, in layout order.
        assertEquals(Arrays.asList("关于2025年国庆节放假的通知", "9月25日", "国庆节放假安排如下：10月1日至7日放假，共7天。", "查看详情"), texts(r));
        r.findViewById(R.id.see_message).performClick();
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("URL"));
        View g = row(2);
        // Row 2 is a group row with its own child list, and its texts come from the header and the
        // two child items. A child item, the group row itself and the details link each open the
        // same page.
        assertEquals(Arrays.asList("校园文化艺术节活动", "2025-09-15 15:00:00", "书画展", "书画作品展览。", "文艺晚会", "文艺晚会节目单。"), texts(g));
        ((ListView) g.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.linear_child_message).performClick();
        assertEquals(PAGE, shadowOf(m).getNextStartedActivity().getStringExtra("URL"));
        g.performClick();
        assertEquals(PAGE, shadowOf(m).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void pullUpLoadsNextPageOnlyWhileHasNextAndPullDownRefreshes() {
        open();
        rows(5);
        toEnd();
        pull(-300);
        // The first pull up adds a second page of two rows, taking the count from 5 to 7.
        rows(7);
        assertEquals("学生食堂新菜品上线", texts(row(5)).get(0));
        toEnd();
        pull(-300);
        // A further pull up loads nothing: the toast appears and the count stays at 7. A pull down
        // from the top then reloads only the first page.
        waitFor(() -> "无下一页数据".equals(TestSupport.lastToast()), 5000);
        assertEquals(7, list.getCount());
        list.setSelection(0);
        TestSupport.settle(100);
        pull(300);
        rows(5);
    }

    @Test
    public void networkErrorOffersRetryAndCancelCloses() {
        TestSupport.setNetworkDown(true);
        open();
        // Gives the failing first request time to report before the test looks for the dialog.
        TestSupport.settle(300);
        Dialog d = retryDialog(null);
        assertEquals("网络错误,请重试", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        TestSupport.setNetworkDown(false);
        // The network is restored before ok, so the retry loads the first page and the dialog
        // closes.
        d.findViewById(R.id.dialog_ok).performClick();
        rows(5);
        assertFalse(d.isShowing());
        TestSupport.setNetworkDown(true);
        list.setSelection(0);
        TestSupport.settle(100);
        pull(300);
        // A failing refresh must raise a new dialog, and that dialog's cancel button closes the
        // screen.
        retryDialog(d).findViewById(R.id.dialog_cannel).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void noticePageLoadsUrlUnderLoadingDialog() {
        WebActivity w = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("URL", PAGE));
        WebView v = (WebView) w.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(v).getLastLoadedUrl());
        WebViewClient c = shadowOf(v).getWebViewClient();
        // The client's callbacks are called directly: page start must show the loading dialog with
        // its text, and page finish must dismiss it.
        c.onPageStarted(v, PAGE, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("加载中", ((TextView) d.findViewById(R.id.tipTextView)).getText().toString());
        c.onPageFinished(v, PAGE);
        assertFalse(d.isShowing());
    }
}
