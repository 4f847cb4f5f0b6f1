// Stand-in for the map engine's native library: MapPolygon's private natives, as a Robolectric
// shadow. The two ints after the calculator handle are the fill and stroke colours (a line's colour).
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapPolygon;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapPolygon.class)
public class ShadowMapPolygon extends ShadowMapObject {

    @Implementation
    public int newPolygonPolygon(ByteBuffer data, int calculatorPtr, int indicesIndex, int position) {
        return build(data, calculatorPtr, indicesIndex, position, false);
    }

    @Implementation
    public int newLinePolygon(ByteBuffer data, int calculatorPtr, int indicesIndex, int position, float lineWidth) {
        this.lineWidth = lineWidth;
        return build(data, calculatorPtr, 0, indicesIndex, true);
    }

    @Implementation
    public boolean isPolygonValid(int objectPtr) {
        return vertex.length >= (line ? 4 : 6);
    }

    @Implementation
    public void setColor(int objectPtr, int indexOfColor, int colorValue) {
        fill = indexOfColor;
        stroke = colorValue;
    }

    /** indexOfColor is the colour of the polygon while it is the one last tapped. */
    @Implementation
    public void setOnClickListener(int objectPtr, int indexOfColor, int position, MapPolygon.OnClickListener listener) {
        clickable = listener != null;
        highlight = indexOfColor;
    }
}
