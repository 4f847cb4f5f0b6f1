package com.zalmevex.mapview.views;

/**
 * Called with the new floor index only when the selection changes.
 */
public interface FloorListView2$OnFloorChangeListener {

	public void onFloorChange(int floorId);
}
