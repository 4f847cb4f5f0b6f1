// Stand-in for the map engine's native library: what its overlays (texts, lines, markers, labels)
// share. The controller that shows an overlay becomes its owner and places it on the screen.
package com.zalmevex.stub.engine;

abstract class Overlay {
    ShadowMapController owner;

    /** Screen box {left, top, right, bottom}, or null while no controller shows it. */
    abstract float[] box();
}
