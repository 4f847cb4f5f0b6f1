/*
 * Checks that a marker left unreachable gets its native marker deleted. A shadow records each
 * handle passed to deleteMarker, and the test forces garbage collection and finalization until its
 * handle shows up or ten seconds pass.
 */
package com.zalmevex.mapview.cobject;

import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.facebook.soloader.SoLoader;
import com.zalmevex.stub.engine.ShadowMapMarker;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Markers as the 3D page makes them for each category: built, shown, then dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapMarkerTest.DeletionRecordingMarker.class)
public class MapMarkerTest {
    /**
     * Concurrent, since deletion follows garbage collection and need not run on the test thread.
     */
    static final Set<Integer> DELETED = ConcurrentHashMap.newKeySet();

    /** The engine's marker stand-in, also noting which native markers were deleted. */
    @Implements(MapMarker.class)
    public static class DeletionRecordingMarker extends ShadowMapMarker {
        @Implementation
        public void deleteMarker(int markerPtr) {
            DELETED.add(markerPtr);
        }
    }

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Test
    public void droppedMarkerIsDeletedNatively() throws Exception {
        int ptr = dropMarker();
        long end = System.currentTimeMillis() + 10000;
        while (!DELETED.contains(ptr) && System.currentTimeMillis() < end) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
        assertTrue(DELETED.contains(ptr));
    }

    /**
     * Built in its own method so only the int handle escapes and no local in the test keeps the
     * marker reachable.
     */
    private static int dropMarker() {
        MapMarker marker = new MapMarker(new float[] {10, 20}, null, new RectF(-5, -10, 5, 0));
        return marker.markerPtr;
    }
}
