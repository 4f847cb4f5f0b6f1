/*
 * Robolectric tests that drive the launcher's main screen to its About tab and check the version
 * label, the update check and download, the failure toasts and the share menu, against a host that
 * TestSupport starts once for the class. Each test first calls about(), which launches the main
 * screen and waits out its start-up work. It closes any start-up update offer, drains queued
 * activity starts and taps the About tab. Some tests first change the shared PackageInfo through
 * pkg(), so the screen reads the edited version name or code. shown() finds dialogs by a view id
 * they contain, and netUp() undoes the network and loading-dialog state after every test.
 */
package com.zalmevex.cdzy.model.tab;

import static com.zalmevex.cdzy.TestSupport.lastToast;
import static com.zalmevex.cdzy.TestSupport.texts;
import static com.zalmevex.cdzy.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cqjd.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    /**
     * The activity launched by about(). Tests read it only after about() has run.
     */
    private Activity main;

    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    /**
     * Runs after each test. It clears the network-down flag that failedCheckToastsError sets and
     * dismisses the loading dialog, so neither carries into the next test.
     */
    @After
    public void netUp() {
        TestSupport.setNetworkDown(false);
        LoadingDialog.disMissDialog();
    }

    /**
     * Robolectric's stored PackageInfo for the app's own package. Edits to versionName or
     * versionCode are seen by later package-manager queries in the same test.
     */
    private PackageInfo pkg() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The launcher's main screen on its About tab, once its own start-up work (and update offer) is over. */
    private void about() {
        main = TestSupport.launchMain();
        // The start-up check puts up an offer only while the version code is below 2;
        // sameVersionToastsLatest shows code 2 gets no offer. In that case the wait must also
        // cover the offer dialog, which holds R.id.versionName.
        final boolean offer = pkg().versionCode < 2;
        // The loading dialog is the one holding R.id.img. The wait ends when it is gone and, if an
        // offer is expected, once the offer shows, within 5000 ms.
        waitFor(() -> shown(R.id.img) == null && (!offer || shown(R.id.versionName) != null), 5000);
        // Closing the offer here means shown() later finds only the dialogs that the test's own
        // taps open.
        if (offer) shown(R.id.versionName).dismiss();
        // The empty loop drains every start queued during launch, so later reads of started
        // activities see only the test's own.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rela_about).performClick();
        TestSupport.settle(100);
    }

    /** The showing dialog that holds the view id. */
    private static Dialog shown(int id) {
        // Dialogs stay in the shown list after closing, hence the isShowing check. Null means no
        // open dialog holds the id, which the assertNull checks rely on.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    @Test
    public void aboutShowsVersionName() {
        // Set before about() so the label is built from it. It shows the name with a "V" prefix.
        pkg().versionName = "2.7";
        about();
        assertEquals("V2.7", ((TextView) main.findViewById(R.id.versionText)).getText().toString());
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        about();
        main.findViewById(R.id.rela_update).performClick();
        // Straight after the tap the check is still running, so the loading dialog shows its query
        // text.
        assertEquals("查询中", ((TextView) shown(R.id.img).findViewById(R.id.tipTextView)).getText().toString());
        waitFor(() -> shown(R.id.versionName) != null, 5000);
        assertNull(shown(R.id.img));
        Dialog d = shown(R.id.versionName);
        List<String> t = texts(d.getWindow().getDecorView());
        // The expected date is formatted from the same instant with the same pattern and the
        // default time zone, so it matches on any zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1759276800000L));
        // t.toString() is the failure message, so a miss prints every text found in the offer.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("1.1", date, "修复已知问题，优化地图显示。", "以后再说")));
        d.findViewById(R.id.ok).performClick();
        Dialog progress = shown(R.id.progressBar);
        // Waits up to 10 s for the install intent. By then the progress dialog must be closed, and
        // its last text ends in "Mb".
        Intent install = TestSupport.nextStarted(main, 10000);
        assertFalse(progress.isShowing());
        assertTrue(((TextView) progress.findViewById(R.id.progress)).getText().toString().endsWith("Mb"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be byte-for-byte the host's stub APK at the path the install
        // intent carries.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/update.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void sameVersionToastsLatest() {
        // With code 2, nothing on the host is newer, so the tap only toasts.
        pkg().versionCode = 2;
        about();
        main.findViewById(R.id.rela_update).performClick();
        waitFor(() -> "当前版本为最新".equals(lastToast()), 5000);
    }

    @Test
    public void failedCheckToastsError() {
        about();
        // The network goes down after about(), so only the tapped check fails and the start-up
        // check has already passed.
        TestSupport.setNetworkDown(true);
        main.findViewById(R.id.rela_update).performClick();
        waitFor(() -> "更新出错".equals(lastToast()), 5000);
        // A failed check must still close the loading dialog.
        assertNull(shown(R.id.img));
    }

    @Test
    public void shareMenuHandsEachTargetToShareSdkAndCancelCloses() {
        about();
        main.findViewById(R.id.rela_share).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // While the menu shows, the window is dimmed to alpha 0.5. Cancel restores it to 1.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        View v = menu.getContentView();
        for (int id : new int[] {R.id.sina, R.id.wechat, R.id.wechatmoments, R.id.qq, R.id.qzone, R.id.shortmessage}) {
            // Toasts are reset on each pass, so lastToast reflects only this target's click.
            ShadowToast.reset();
            v.findViewById(id).performClick();
            TestSupport.settle(50);
            assertEquals("分享失败", lastToast());
        }
        v.findViewById(R.id.pop_cannel).performClick();
        assertFalse(menu.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }
}
