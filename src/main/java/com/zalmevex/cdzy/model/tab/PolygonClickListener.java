/*
 * Shows a single label for a clicked polygon. It builds a label with the polygon's name at the
 * click rotation and adds a right button that opens the detail screen. It then replaces the
 * fragment's label list with that label and refreshes the labels and the map.
 */
package com.zalmevex.cdzy.model.tab;

import android.graphics.Color;

import com.zalmevex.cdzy.utils.FontUtil;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapPolygon;

class PolygonClickListener implements MapPolygon.OnClickListener {

	final Map3dFragment owner;

	PolygonClickListener(final Map3dFragment f) {
		owner = f;
	}

	@Override
	public void onClick(MapPolygon polygon, float[] location, float[] rotation, double[] location_geo) {
		// polygon.obj is "id/name"
		final MapLabel label = new MapLabel(polygon.obj.toString().split("/")[1], rotation, FontUtil.font_size(owner.map), Color.rgb(51, 102, 153), Color.WHITE);
		label.setOnRightButtonClickListener(new DeliteLabelClickListener(this, polygon), owner.detailIcon, owner.detailIcon);
		// Clearing first means only the most recently clicked polygon keeps a label, so repeated
		// clicks don't pile labels up.
		owner.labels.clear();
		owner.labels.add(label);
		owner.map.refreshMapLabelsAsync(owner.labels);
		owner.map.refreshMapAsync();
	}
}
