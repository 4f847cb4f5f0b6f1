/*
 * Handles a click on the map controller by calling the owning fragment's asynchronous label
 * refresh with null instead of a label list.
 */
package com.zalmevex.cdzy.model.tab;

import com.zalmevex.mapview.cobject.MapController;

class ClearLabelsClickListener implements MapController.OnClickListener {

	final Map3dFragment owner;

	ClearLabelsClickListener(final Map3dFragment f) {
		owner = f;
	}

	@Override
	public void onClick(MapController controller, float[] location, float[] rotation,
		double[] location_geo) {
		owner.map.refreshMapLabelsAsync(null);
	}
}
