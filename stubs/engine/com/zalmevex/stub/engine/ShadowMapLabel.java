// Stand-in for the map engine's native library: MapLabel's private natives, as a Robolectric
// shadow. The body (labelWidth x labelHeight) sits arrowHeight above the arrow tip at the world
// point and is the centre button; a left or right button adds a labelHeight square on its side.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapLabel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapLabel.class)
public class ShadowMapLabel extends Overlay {
    boolean[] pressed = new boolean[3];
    private boolean[] buttons = new boolean[3];
    private float[] world;
    private float arrowHeight;
    private float labelHeight;
    private float labelWidth;

    @Implementation
    public int newLabel(float[] world, float arrowHeight, float labelHeight, float labelWidth) {
        this.world = world;
        this.arrowHeight = arrowHeight;
        this.labelHeight = labelHeight;
        this.labelWidth = labelWidth;
        return Engine.next();
    }

    @Implementation
    public void setOnClickListener(int labelPtr, int lborc, MapLabel.OnLabelButtonClickListener listener) {
        buttons[lborc] = listener != null;
    }

    /** {tipX, tipY, then screen, left, centre and right regions as left, top, right, bottom}, or null. */
    private float[] layout() {
        if (owner == null) {
            return null;
        }
        float[] p = owner.toScreen(world);
        float top = p[1] - arrowHeight - labelHeight, bottom = p[1] - arrowHeight;
        float cl = p[0] - labelWidth / 2, cr = p[0] + labelWidth / 2;
        float l = buttons[0] ? cl - labelHeight : cl, r = buttons[2] ? cr + labelHeight : cr;
        return new float[] {p[0], p[1], l, top, r, p[1], l, top, cl, bottom, cl, top, cr, bottom, cr, top, r, bottom};
    }

    @Implementation
    public void getScreenPoints(int labelPtr, float[] position, float[] screenRegion, float[] leftRegion,
            float[] centerRegion, float[] rightRegion, boolean[] isButtonPressed) {
        float[] f = layout();
        if (f == null) {
            return;
        }
        System.arraycopy(f, 0, position, 0, 2);
        System.arraycopy(f, 2, screenRegion, 0, 4);
        System.arraycopy(f, 6, leftRegion, 0, 4);
        System.arraycopy(f, 10, centerRegion, 0, 4);
        System.arraycopy(f, 14, rightRegion, 0, 4);
        System.arraycopy(pressed, 0, isButtonPressed, 0, 3);
    }

    /** The button (0 left, 1 centre, 2 right) with a listener at (x, y), or -1. */
    int buttonAt(float x, float y) {
        float[] f = layout();
        for (int b = 0; f != null && b < 3; b++) {
            int i = 6 + b * 4;
            if (buttons[b] && x >= f[i] && x <= f[i + 2] && y >= f[i + 1] && y <= f[i + 3]) {
                return b;
            }
        }
        return -1;
    }

    @Override
    float[] box() {
        float[] f = layout();
        return f == null ? null : new float[] {f[2], f[3], f[4], f[5]};
    }
}
