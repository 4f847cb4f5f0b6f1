/*
 * Checks that once a MapBackgroundTexture is unreachable, its two Looper worker threads end, by
 * running garbage collection and finalization repeatedly for up to ten seconds.
 */
package com.zalmevex.mapview;

import static org.junit.Assert.assertFalse;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3D page's tile source: two worker threads that load tiles for the map. */
@RunWith(RobolectricTestRunner.class)
public class MapBackgroundTextureTest {

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    /**
     * Returns no file path or URL for any tile; only the lifetime of the threads is under test.
     */
    static class Tiles extends MapBackgroundTexture {
        @Override
        public String getImageFilePath(int level, int xCoord, int yCoord) {
            return null;
        }

        @Override
        public String getImageURL(int level, int xCoord, int yCoord) {
            return null;
        }
    }

    @Test
    public void discardedTextureEndsItsThreads() throws Exception {
        // Built in a separate method so that no local here keeps the texture reachable once that
        // method returns.
        Thread[] workers = workersOfDiscardedTexture();
        long end = System.currentTimeMillis() + 10000;
        while ((workers[0].isAlive() || workers[1].isAlive()) && System.currentTimeMillis() < end) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
        assertFalse(workers[0].isAlive());
        assertFalse(workers[1].isAlive());
    }

    private static Thread[] workersOfDiscardedTexture() throws InterruptedException {
        Tiles tiles = new Tiles();
        // The handler fields may still be null when the constructor returns, so this polls for
        // both; the wait has no time limit.
        while (tiles.imageThreadHandler == null || tiles.createUnderMostHandler == null) {
            Thread.sleep(10);
        }
        return new Thread[] {tiles.imageThreadHandler.getLooper().getThread(),
                tiles.createUnderMostHandler.getLooper().getThread()};
    }
}
