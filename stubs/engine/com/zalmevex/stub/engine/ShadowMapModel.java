// Stand-in for the map engine's native library: MapModel's private natives, as a Robolectric
// shadow. A model is kept as its footprint (fill and stroke colours as for a polygon).
package com.zalmevex.stub.engine;

import com.zalmevex.mapview.cobject.MapModel;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapModel.class)
public class ShadowMapModel extends ShadowMapObject {

    @Implementation
    public int newModel(ByteBuffer data, int calculatorPtr, int coordinateIndex, int modelIndex, float height) {
        return build(data, calculatorPtr, coordinateIndex, modelIndex, false);
    }

    @Implementation
    public boolean isModelValid(int objectPtr) {
        return vertex.length >= 6;
    }
}
