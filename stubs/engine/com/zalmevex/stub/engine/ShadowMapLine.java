// Stand-in for the map engine's native library: MapLine's private natives, as a Robolectric
// shadow. The controller that shows the line places it.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapLine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapLine.class)
public class ShadowMapLine extends Overlay {
    private float[] world;

    @Implementation
    public int newLine(float[] world) {
        this.world = world;
        return Engine.next();
    }

    @Implementation
    public float[] getScreenPoints(int linePtr) {
        return owner == null ? null : owner.toScreen(world);
    }

    @Override
    float[] box() {
        float[] p = getScreenPoints(0);
        if (p == null || p.length < 2) {
            return null;
        }
        float[] b = {p[0], p[1], p[0], p[1]};
        for (int i = 2; i + 1 < p.length; i += 2) {
            b[0] = Math.min(b[0], p[i]);
            b[1] = Math.min(b[1], p[i + 1]);
            b[2] = Math.max(b[2], p[i]);
            b[3] = Math.max(b[3], p[i + 1]);
        }
        return b;
    }
}
