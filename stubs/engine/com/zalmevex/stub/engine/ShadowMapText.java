// Stand-in for the map engine's native library: MapText's private natives, as a Robolectric
// shadow. The controller that shows the text places it.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapText;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapText.class)
public class ShadowMapText extends Overlay {
    private float[] world;
    private float offset;
    private float width;
    private float height;

    @Implementation
    public int newText(float[] world, float offset, float width, float height) {
        this.world = world;
        this.offset = offset;
        this.width = width;
        this.height = height;
        return Engine.next();
    }

    @Implementation
    public boolean getScreenPosition(int textPtr, float[] position) {
        float[] b = box();
        if (b == null) {
            return false;
        }
        position[0] = b[0];
        position[1] = (b[1] + b[3]) / 2;
        return true;
    }

    @Override
    float[] box() {
        if (owner == null) {
            return null;
        }
        float[] p = owner.toScreen(world);
        float left = offset > 0 ? p[0] + offset : p[0] - width / 2;
        return new float[] {left, p[1] - height / 2, left + width, p[1] + height / 2};
    }
}
