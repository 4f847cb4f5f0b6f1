/*
 * A single Robolectric test of the launch path. It starts the app's launcher intent and checks
 * that it opens StartActivity showing one text and starting nothing yet. It then waits for the
 * next started activity and checks that at least 1900 ms have passed and that the target is
 * MainTabAcitivity2.
 */
package com.zalmevex.cdzy.model.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.tab.MainTabAcitivity2;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @BeforeClass
    public static void host() {
        TestSupport.startHost();
    }

    @Test
    public void launcherShowsSplashThatOpensMainScreenAfterItsWait() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken before start() so that the measured wait includes creating the splash screen.
        long begin = System.nanoTime();
        Activity splash = TestSupport.start(launch);
        assertEquals(StartActivity.class, splash.getClass());
        assertEquals(Arrays.asList("示例学院"), TestSupport.texts(splash.findViewById(android.R.id.content)));
        // Nothing is started right away; the main screen follows only after the splash's delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = TestSupport.nextStarted(splash, 5000);
        // Nanoseconds are divided by 1,000,000 to get milliseconds; 1900 ms is the lower bound on
        // the splash wait.
        assertTrue((System.nanoTime() - begin) / 1000000L >= 1900);
        assertEquals(MainTabAcitivity2.class.getName(), next.getComponent().getClassName());
    }
}
