/*
 * Tests of the main tab screen: four tabs that pick a ViewPager page and swap icon and text
 * colour, and campus windows that move between pages. It also covers the anniversary button, the
 * back-to-exit dialog, the permission request, the start-up update offer and the panorama buttons.
 * open() launches the screen, lets start-up work run for 300 ms and clears queued starts, so each
 * test sees only the starts it causes. The assertions show that pages 0 and 5 hold the 3D maps and
 * pages 1 and 4 the 2D maps of the two campuses, with panorama on page 2 and About on page 3.
 * After every test the activity's destroy lifecycle runs through reflection.
 */
package com.zalmevex.cdzy.model.tab;

import static com.zalmevex.cdzy.TestSupport.settle;
import static com.zalmevex.cdzy.TestSupport.texts;
import static com.zalmevex.cdzy.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.schoolparty.activity.SchoolPartyActivity;
import com.zalmevex.cqjd.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as the launcher reaches it: tabs, campus switch, anniversary button, exit, permissions, update, panorama. */
@RunWith(RobolectricTestRunner.class)
public class MainTabAcitivity2Test {
    /**
     * Parallel arrays indexed by tab: the tab's view id, the icon when selected, and the icon
     * otherwise. assertTab relies on the three sharing one order.
     */
    private static final int[] TABS = {R.id.rela_3d, R.id.rela_2d, R.id.rela_panorama, R.id.rela_about};
    private static final int[] ON = {R.drawable.locator4, R.drawable.tab_sanwei, R.drawable.quanjin, R.drawable.guanyu};
    private static final int[] OFF = {R.drawable.tab_sanwei_scsf, R.drawable.weischool, R.drawable.manyou, R.drawable.about};
    private MainTabAcitivity2 main;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    /**
     * Skipped when no activity was launched. Otherwise performDestroy runs the destroy lifecycle,
     * which a plain test end does not.
     */
    @After
    public void close() {
        if (main != null) {
            ReflectionHelpers.callInstanceMethod(main, "performDestroy");
        }
    }

    private void open() {
        main = (MainTabAcitivity2) TestSupport.launchMain();
        settle(300);
        // The launch queues its own starts, such as the permission request. Clearing them lets
        // party() and the panorama test read only starts they cause.
        shadowOf(main).clearNextStartedActivities();
    }

    private int page() {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        settle(200);
    }

    /**
     * Looks up a view inside the fragment at that pager index. The fragment's view must already
     * exist.
     */
    private View on(int page, int id) {
        return main.fragments.get(page).getView().findViewById(id);
    }

    private Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps a map page's campus button and the given choice in its window. */
    private void campus(int page, int choice) {
        // The campus button opens a window holding both choices; it is found by its shuang_fu
        // button.
        on(page, R.id.school).performClick();
        shown(R.id.shuang_fu).findViewById(choice).performClick();
        settle(200);
    }

    /**
     * The tab and the page can differ. Once a campus is chosen, tab 0 maps to page 5, as the
     * campus test shows. Icons are matched by the drawable resource they came from, and text by
     * colour, via the "image" and "text" tags.
     */
    private void assertTab(int tab, int page) {
        assertEquals(page, page());
        for (int i = 0; i < TABS.length; i++) {
            View t = main.findViewById(TABS[i]);
            ImageView icon = (ImageView) t.findViewWithTag("image");
            assertEquals(i == tab ? ON[i] : OFF[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int colour = main.getResources().getColor(i == tab ? R.color.colorPrimary : R.color.grey6);
            assertEquals(colour, ((TextView) t.findViewWithTag("text")).getCurrentTextColor());
        }
    }

    private Intent party() {
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        // There must be exactly one start for result, aimed at SchoolPartyActivity.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(SchoolPartyActivity.class.getName(), r.intent.getComponent().getClassName());
        return r.intent;
    }

    @Test
    public void tabsSelectTheirIconColourAndPage() {
        open();
        assertTab(0, 0);
        click(R.id.rela_2d);
        assertTab(1, 1);
        click(R.id.rela_panorama);
        assertTab(2, 2);
        click(R.id.rela_about);
        assertTab(3, 3);
        click(R.id.rela_3d);
        assertTab(0, 0);
    }

    @Test
    public void campusWindowMovesToThatCampusPageOfTheSameKindWhichTheTabsThenReopen() {
        open();
        on(0, R.id.school).performClick();
        Dialog window = shown(R.id.shuang_fu);
        // The close button shuts the window without switching campus.
        window.findViewById(R.id.im_close).performClick();
        assertFalse(window.isShowing());
        // Choosing shuang_fu on 3D page 0 moves to 3D page 5, whose title names that campus.
        campus(0, R.id.shuang_fu);
        assertEquals("示例学院(双福)", texts(on(5, R.id.toolbarTitle)).get(0));
        click(R.id.rela_2d);
        campus(1, R.id.shuang_fu);
        click(R.id.rela_about);
        click(R.id.rela_3d);
        // Each tab returns to the last campus page of its kind: 3D goes to page 5 and 2D goes to
        // page 4.
        assertTab(0, 5);
        click(R.id.rela_2d);
        assertTab(1, 4);
        // Choosing nan_an from a second-campus page goes back to that kind's first page, 1 for 2D
        // and 0 for 3D.
        campus(4, R.id.nan_an);
        assertEquals(1, page());
        click(R.id.rela_3d);
        campus(5, R.id.nan_an);
        assertEquals(0, page());
    }

    @Test
    public void anniversaryButtonOpensTheScheduleForTheShown3dCampus() {
        open();
        click(R.id.xiao_qing);
        // From the first 3D page the schedule is opened with carparkid 1010.
        assertEquals(1010, party().getIntExtra("carparkid", 0));
    }

    @Test
    public void anniversaryButtonFromAnotherPageGoesToTheLast3dPageFirst() {
        open();
        campus(0, R.id.shuang_fu);
        click(R.id.rela_about);
        click(R.id.xiao_qing);
        // Pressed on the About tab, the button first returns to the last 3D page, here page 5, and
        // then opens the schedule with 1020.
        assertTab(0, 5);
        assertEquals(1020, party().getIntExtra("carparkid", 0));
    }

    @Test
    public void backAsksBeforeClosing() {
        open();
        main.onBackPressed();
        Dialog ask = shown(R.id.dialog_ok);
        assertEquals("确定退出吗？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        // Cancel closes the dialog and leaves the activity running. The second press's OK finishes
        // it.
        ask.findViewById(R.id.dialog_cannel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        shown(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionsAreAskedAndAFirstDenialToasts() {
        open();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The launch asked once, with request code 1, for these seven permissions in this order.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_SMS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // A new int array holds only zeros, and zero is PERMISSION_GRANTED, so the first result
        // grants every permission and no toast shows.
        int[] results = new int[7];
        main.onRequestPermissionsResult(1, asked.requestedPermissions, results);
        assertNull(ShadowToast.getLatestToast());
        // Denying just the first permission is enough to toast.
        results[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(1, asked.requestedPermissions, results);
        assertEquals("权限申请失败，请在设置开启权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOffersANewerVersion() {
        open();
        // With the default version code the host's 1.1 is newer, so the start-up check shows the
        // offer.
        waitFor(() -> shown(R.id.versionName) != null, 5000);
        assertEquals("1.1", ((TextView) shown(R.id.versionName).findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void startSaysNothingWhenNoVersionIsNewer() {
        // Version code 2 is set before launch. The 2000 ms settle gives the check time to finish,
        // and it must show neither an offer nor a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        open();
        settle(2000);
        assertNull(shown(R.id.versionName));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void panoramaButtonsOpenTheirPagesInABrowser() {
        open();
        click(R.id.rela_panorama);
        int[] buttons = {R.id.open_url_shuangfu, R.id.open_url_nanan, R.id.open_url_quanjing};
        // Parallel to buttons: each button must open an ACTION_VIEW intent whose data is the
        // string resource at the same index.
        int[] urls = {R.string.panorama_url_shuangfu, R.string.panorama_url_nanan, R.string.panorama_url_hangpai};
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < 3; i++) {
            on(2, buttons[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());
        }
    }
}
