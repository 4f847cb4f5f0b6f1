// Stand-in for the map engine's native library: MapMarker's private natives, as a Robolectric
// shadow. A marker's screen region is its relative region around its world point.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapMarker.class)
public class ShadowMapMarker extends Overlay {
    boolean clickable;
    boolean pressed;
    private float[] world;
    private float[] relative;

    @Implementation
    public int newMarker(float[] position, float[] relativeRegion) {
        world = position;
        relative = relativeRegion;
        return Engine.next();
    }

    @Implementation
    public void setClickListener(int markerPtr, MapMarker.OnMarkerClickListener listener) {
        clickable = listener != null;
    }

    @Implementation
    public boolean getScreenRegion(int markerPtr, float[] screenRegion) {
        float[] b = box();
        if (b != null) {
            System.arraycopy(b, 0, screenRegion, 0, 4);
        }
        return pressed;
    }

    @Override
    float[] box() {
        if (owner == null) {
            return null;
        }
        float[] p = owner.toScreen(world);
        return new float[] {p[0] + relative[0], p[1] + relative[1], p[0] + relative[2], p[1] + relative[3]};
    }
}
