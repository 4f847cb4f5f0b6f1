package com.zalmevex.mapview.views;

import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;

import java.util.ArrayList;

/**
 * Edits the per-dataKeys label and line store of the owner's floorView. showFloorItems pushes the
 * current floor's items to the map.
 */
public class FloorMapView$FloorItemsManager {

	final FloorMapView owner;

	public FloorMapView$FloorItemsManager(FloorMapView owner) {
		super();
		this.owner = owner;
	}

	public void addLabel(String dataKeys, String tag, MapLabel label) {
		owner.floorView.floorItems.addLabel(dataKeys, tag, label);
	}

	public void addLine(String dataKeys, String tag, MapLine line) {
		owner.floorView.floorItems.addLine(dataKeys, tag, line);
	}

	public void clear() {
		owner.floorView.floorItems.clearLabels();
		owner.floorView.floorItems.clearLines();
	}

	/**
	 * Uses the shown floor's dataKeys, so getCurrentDataInfo must not be null.
	 */
	public ArrayList<MapLabel> getLabels() {
		return owner.floorView.floorItems
				.getLabels(owner.floorView.getCurrentDataInfo().dataKeys);
	}

	public ArrayList<MapLine> getLines() {
		return owner.floorView.floorItems
				.getLines(owner.floorView.getCurrentDataInfo().dataKeys);
	}

	/**
	 * Replaces rather than appends: removes labels with this tag on the current floor, then adds
	 * label.
	 */
	public void setLabel(String tag, MapLabel label) {
		owner.floorView.floorItems.clearLabels(owner.floorView
				.getCurrentDataInfo().dataKeys, tag);
		owner.floorView.floorItems.addLabel(owner.floorView
				.getCurrentDataInfo().dataKeys, tag, label);
	}

	/**
	 * Same replace step, but for the given dataKeys instead of the current floor.
	 */
	public void setLabel(String dataKeys, String tag, MapLabel label) {
		owner.floorView.floorItems.clearLabels(dataKeys, tag);
		owner.floorView.floorItems.addLabel(dataKeys, tag, label);
	}

	/**
	 * Refreshes the map asynchronously from the current floor's label and line lists.
	 */
	public void showFloorItems() {
		owner.lMap.refreshMapLabelsAsync(owner.floorView.floorItems
				.getLabels(owner.floorView.getCurrentDataInfo().dataKeys));
		owner.lMap.refreshMapLinesAsync(owner.floorView.floorItems
				.getLines(owner.floorView.getCurrentDataInfo().dataKeys));
	}
}
