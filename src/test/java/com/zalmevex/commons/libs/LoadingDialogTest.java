/*
 * Checks that LoadingDialog.createDialog, called for a second activity after the first has
 * finished, replaces the static currentDialog with a new showing dialog instead of keeping the one
 * tied to the finished activity.
 */
package com.zalmevex.commons.libs;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.soloader.SoLoader;
import com.zalmevex.cdzy.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared loading dialog that the presenters open and close around their requests. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void noDialog() {
        // currentDialog is static and outlives each test, so it is cleared first to keep a dialog
        // from an earlier test out of the comparison.
        LoadingDialog.currentDialog = null;
    }

    @Test
    public void nextScreenGetsItsOwnDialogAfterTheFirstFinished() {
        Activity first = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        LoadingDialog.createDialog(first, "加载中");
        LoadingDialog stale = LoadingDialog.currentDialog;
        first.finish();

        Activity next = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        LoadingDialog.createDialog(next, "搜索中");

        assertNotSame(stale, LoadingDialog.currentDialog);
        assertTrue(LoadingDialog.currentDialog.isShowing());
    }
}
