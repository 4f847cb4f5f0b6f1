// Stand-in for the map engine's native library: MapController.MapCalculator's private natives
// (lon/lat <-> world over n pairs, metres <-> world), as a Robolectric shadow. The calculator
// handle is its controller's handle.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapController.MapCalculator.class)
public class ShadowMapCalculator {

    @Implementation
    public void transformMapToWorld2f(int calculatorPtr, double[] mapCord, float[] worldCord) {
        Engine.controller(calculatorPtr).toWorld(mapCord, worldCord);
    }

    @Implementation
    public void transformWorld2fToMap(int calculatorPtr, float[] worldCord, double[] mapCord) {
        Engine.controller(calculatorPtr).toMap(worldCord, mapCord);
    }

    @Implementation
    public float getWorldFromMeter(int calculatorPtr, float distance) {
        return Engine.controller(calculatorPtr).worldFromMeter(distance);
    }

    @Implementation
    public float getMeterFromWorld(int calculatorPtr, float world) {
        return Engine.controller(calculatorPtr).meterFromWorld(world);
    }
}
