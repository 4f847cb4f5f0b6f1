/*
 * Opens DeliteActivity when the right button of a polygon's label is clicked, taking the title and
 * id from the polygon.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;

import com.zalmevex.cdzy.model.map.DeliteActivity;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapPolygon;

class DeliteLabelClickListener implements MapLabel.OnLabelButtonClickListener {

	final PolygonClickListener polygonListener;
	final MapPolygon polygon;

	DeliteLabelClickListener(final PolygonClickListener polygonListener, final MapPolygon polygon) {
		this.polygonListener = polygonListener;
		this.polygon = polygon;
	}

	@Override
	public void onClick(MapLabel label) {
		// polygon.obj is split on "/": part 1 becomes the title and part 0 the id, so "12/Library"
		// gives title "Library" and id "12"; a value without "/" throws
		// ArrayIndexOutOfBoundsException.
		polygonListener.owner.startActivity(new Intent(polygonListener.owner.getContext(), DeliteActivity.class)
			.putExtra("title", polygon.obj.toString().split("/")[1])
			.putExtra("id", polygon.obj.toString().split("/")[0])
			.putExtra("delite", ""));
	}
}
