// Stand-in for the map engine's native library: MapGLView's private natives (the world-to-screen
// matrix, the tiles under the view and the region's height), as a Robolectric shadow of that View.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapGLView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

@Implements(MapGLView.class)
public class ShadowMapGLView extends ShadowView {

    @Implementation
    public void getWorldToScreen(int controllerPtr, float[] matrixValues) {
        Engine.controller(controllerPtr).matrix(matrixValues);
    }

    @Implementation
    public float getShownTiles(int controllerPtr, int[] tileRange) {
        return Engine.controller(controllerPtr).tiles(tileRange);
    }

    @Implementation
    public float getRegionHeight(int controllerPtr) {
        return Engine.controller(controllerPtr).regionHeight();
    }
}
