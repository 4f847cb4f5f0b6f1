/*
 * Two smoke tests with no assertions: each builds a floor view in a started activity, makes one
 * call that starts asynchronous work and settles for 100 ms, passing as long as nothing throws.
 * One shows floor items before any floor data exists; the other refreshes a FloorView with a point
 * that has only coordinates and a name.
 */
package com.zalmevex.mapview.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.facebook.soloader.SoLoader;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapLine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The floor map views as the 2D and route pages build them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorViewsTest {
    private Activity activity;

    @BeforeClass
    public static void loader() {
        SoLoader.setInTestMode();
    }

    @Before
    public void startActivity() {
        activity = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
    }

    @Test
    public void floorItemsShownBeforeAnyFloorData() {
        FloorMapView2 floorMapView = new FloorMapView2(activity);
        activity.setContentView(floorMapView);
        FloorMapView2.FloorItemsManager items = floorMapView.getFloorItemManager();
        // A two-point line added to the item manager before any floor has been loaded.
        items.addLine("101110", "route", new MapLine(new float[] {0, 0, 10, 10}, 2, Color.RED));

        items.showFloorItems();
        TestSupport.settle(100);
    }

    @Test
    public void pointWithoutExtraDataStillRendersTheFloor() throws Exception {
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        FloorView floorView = new FloorView(activity, mapView.getLMap());
        MapData data = new MapData();
        data.mapRegion = new double[] {106.564, 29.4845, 106.57, 29.4925};
        data.mapBound = data.mapRegion;
        MapData.SingleData point = data.new SingleData();
        // Two doubles, lon then lat, written with absolute puts in native order, so the buffer's
        // position stays 0 and all 16 bytes remain readable.
        point.pointData = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder()).putDouble(0, 106.567).putDouble(8, 29.488);
        point.name = ByteBuffer.wrap("Gate".getBytes(StandardCharsets.UTF_8));
        data.pointDatas.add(point);

        // Only pointDatas is filled, and the second argument is null.
        floorView.refreshMapUnitAsync(data, null);
        TestSupport.settle(100);
    }
}
