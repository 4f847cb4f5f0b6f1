// Stand-in for the map engine's native library: its handle table. Handles are never reused; the
// table holds only the controllers (weakly), because MapPolygon and MapModel reach their
// controller through nothing but the calculator handle.
package com.zalmevex.stub.engine;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Engine {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final Map<Integer, WeakReference<ShadowMapController>> CONTROLLERS = new ConcurrentHashMap<>();

    static int next() {
        return NEXT.incrementAndGet();
    }

    static int add(ShadowMapController controller) {
        int handle = next();
        CONTROLLERS.put(handle, new WeakReference<>(controller));
        return handle;
    }

    static void remove(int handle) {
        CONTROLLERS.remove(handle);
    }

    static ShadowMapController controller(int handle) {
        return CONTROLLERS.get(handle).get();
    }
}
