// Stand-in for the map engine's native library: MapObject's private natives and the geometry that
// MapPolygon and MapModel share (world outline, colours, hit test), as a Robolectric shadow.
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapObject.class)
public class ShadowMapObject {
    float[] vertex = new float[0];
    boolean line;
    int fill;
    int stroke;
    int highlight;
    float lineWidth;
    boolean clickable;
    boolean selected;
    private float[] center = new float[2];

    /** Keeps data's lon/lat pairs (native-order doubles) as world points; returns a new handle. */
    int build(ByteBuffer data, int calculatorPtr, int fill, int stroke, boolean line) {
        ByteBuffer bytes = data.duplicate().order(ByteOrder.nativeOrder());
        double[] map = new double[bytes.capacity() / 16 * 2];
        for (int i = 0; i < map.length; i++) {
            map[i] = bytes.getDouble(i * 8);
        }
        vertex = new float[map.length];
        Engine.controller(calculatorPtr).toWorld(map, vertex);
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i + 1 < vertex.length; i += 2) {
            box[0] = Math.min(box[0], vertex[i]);
            box[1] = Math.min(box[1], vertex[i + 1]);
            box[2] = Math.max(box[2], vertex[i]);
            box[3] = Math.max(box[3], vertex[i + 1]);
        }
        if (vertex.length > 0) {
            center = new float[] {(box[0] + box[2]) / 2, (box[1] + box[3]) / 2};
        }
        this.fill = fill;
        this.stroke = stroke;
        this.line = line;
        return Engine.next();
    }

    /** Point in polygon (world), for clickable filled outlines only. */
    boolean contains(float[] p) {
        boolean in = false;
        for (int i = 0, j = vertex.length - 2; i < vertex.length; j = i, i += 2) {
            if ((vertex[i + 1] > p[1]) != (vertex[j + 1] > p[1])
                    && p[0] < (vertex[j] - vertex[i]) * (p[1] - vertex[i + 1]) / (vertex[j + 1] - vertex[i + 1]) + vertex[i]) {
                in = !in;
            }
        }
        return clickable && !line && in;
    }

    @Implementation
    public float[] getCenterWorld(int objectPtr) {
        return center;
    }

    @Implementation
    public float[] getVertex(int objectPtr) {
        return vertex.clone();
    }

    @Implementation
    public int[] getColors(int objectPtr) {
        return new int[] {selected ? highlight : fill, stroke};
    }

    @Implementation
    public float getLineWidth(int objectPtr) {
        return line ? Math.max(lineWidth, 1) : 0;
    }
}
