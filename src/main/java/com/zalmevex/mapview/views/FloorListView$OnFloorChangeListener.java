package com.zalmevex.mapview.views;

/**
 * Receives the new index into the floor list, and fires only when the selection changes.
 */
public interface FloorListView$OnFloorChangeListener {

	public void onFloorChange(int floorId);
}
