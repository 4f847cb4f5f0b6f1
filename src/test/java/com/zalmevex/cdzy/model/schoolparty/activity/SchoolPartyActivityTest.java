/*
 * Robolectric tests for SchoolPartyActivity, the schedule screen, run against the test host that
 * TestSupport starts. Each test opens the screen with a "carparkid" int extra, either directly or
 * through the button on the main screen. It then waits for the two-level list to fill, or for a
 * dialog or toast, and clicks an item or a location button. The test then checks that the activity
 * finishes with result code 101 and a PartyItem under "SchoolPartyDetailsBean". clean() resets the
 * host's network flag and the loading dialog after each test.
 */
package com.zalmevex.cdzy.model.schoolparty.activity;

import static com.zalmevex.cdzy.TestSupport.texts;
import static com.zalmevex.cdzy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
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
public class SchoolPartyActivityTest {
    /**
     * Activity under test, set by open() or by starting an intent directly; returned() reads its
     * result.
     */
    private SchoolPartyActivity p;

    @BeforeClass
    public static void host() {
        // Started once for the whole class; every test depends on the host answering the schedule
        // requests.
        TestSupport.startHost();
    }

    @After
    public void clean() {
        // Cleared after each test so that a test failing while offline does not leave the next one
        // without network.
        TestSupport.setNetworkDown(false);
        LoadingDialog.disMissDialog();
    }

    private void open(int zone) {
        // The zone goes in as an int extra; the tests use 1020 for a normal reply and 0 for the
        // bad-status case.
        p = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SchoolPartyActivity.class).putExtra("carparkid", zone));
    }

    private ListView list() {
        return (ListView) p.findViewById(R.id.listView);
    }

    private PartyItem returned() {
        // The result is read only after the screen has finished; calling this again re-reads the
        // same result intent.
        assertTrue(p.isFinishing());
        assertEquals(101, shadowOf(p).getResultCode());
        return (PartyItem) shadowOf(p).getResultIntent().getSerializableExtra("SchoolPartyDetailsBean");
    }

    @Test
    public void xiaoQingOpensScheduleOfTheZoneAndAnItemReturnsToThe3dPage() {
        Activity main = TestSupport.launchMain();
        TestSupport.settle(500);
        main.findViewById(R.id.xiao_qing).performClick();
        TestSupport.settle(100);
        // The main screen starts the schedule for a result, so the intent is taken from the
        // started-for-result queue.
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1010, i.getIntExtra("carparkid", 0));
        p = TestSupport.start(i);
        // Two day groups are expected: the first shows its date, then the time, title, place and
        // location label of each of its two items; the second holds one item.
        waitFor(() -> list().getChildCount() == 2, 5000);
        assertEquals(Arrays.asList("2025-10-18", "10月18日09:00", "校庆大会", "体育馆", "定位", "10月18日14:00", "校史展览", "图书馆", "定位"),
                texts(list().getChildAt(0)));
        assertEquals(1, ((ListView) list().getChildAt(1).findViewById(R.id.child_list_view)).getCount());
        ListView items = (ListView) list().getChildAt(0).findViewById(R.id.child_list_view);
        // Position 1 is the second item of the first day, so the returned bean carries that item's
        // title, longitude and colour, all as strings.
        items.performItemClick(items.getChildAt(1), 1, 1);
        PartyItem it = returned();
        assertEquals("校史展览", it.getTitle());
        assertEquals("106.565", it.getLon());
        assertEquals("1E88E5", it.getColor());
    }

    @Test
    public void networkErrorOffersRetryThatClosesTheDialogAndTheLocationButtonReturnsTheItem() {
        TestSupport.setNetworkDown(true);
        open(1020);
        // Requiring an OK button skips the loading dialog, which is also the latest dialog while
        // the request runs.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("网络错误，是否重新加载", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        // The network is restored before the retry click so that the reload succeeds and fills the
        // list.
        TestSupport.setNetworkDown(false);
        d.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> list().getChildCount() == 2, 5000);
        assertFalse(d.isShowing());
        // The location button in the second group's row returns its item without a list click;
        // date and time come back as separate fields.
        list().getChildAt(1).findViewById(R.id.location).performClick();
        assertEquals(Arrays.asList("10月19日", "10:00", "校友座谈会"), Arrays.asList(returned().getDate(), returned().getTime(), returned().getTitle()));
    }

    @Test
    public void cancelOnErrorAndBadStatusClose() {
        TestSupport.setNetworkDown(true);
        open(1020);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000);
        // Cancelling the error dialog closes the screen instead of retrying.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cannel).performClick();
        assertTrue(p.isFinishing());
        TestSupport.setNetworkDown(false);
        // Zone 0 makes the host send a bad status, which shows a toast and closes the screen.
        open(0);
        waitFor(() -> "数据错误".equals(TestSupport.lastToast()), 5000);
        assertTrue(p.isFinishing());
    }
}
