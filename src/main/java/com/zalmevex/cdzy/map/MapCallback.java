/*
 * Hooks that the map data controller calls at load start, at first-floor completion and at load
 * end, with progress percentages, and around switches between floor data keys.
 */
package com.zalmevex.cdzy.map;

public interface MapCallback {
    public void onLoadMapStart();

    public void onLoadMapEnd();

    public void onLoadMapFristEnd();

    public void onProgress(int persent);

    public void onDataKeysChangeStart();

    public void onDataKeysChangeEnd();
}
