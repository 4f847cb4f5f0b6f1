/*
 * Opens WebActivity when a map marker is clicked, passing the party item's url and title as
 * extras; the item is fixed at construction, so every click opens that same item.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;

import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
import com.zalmevex.mapview.cobject.MapMarker;

class MarkerWebClickListener implements MapMarker.OnMarkerClickListener {

	final Map3dFragment fragment;
	final PartyItem item;

	MarkerWebClickListener(Map3dFragment f, PartyItem i) {
		this.fragment = f;
		this.item = i;
	}

	@Override
	public void onClick(MapMarker marker) {
		Intent intent = new Intent(fragment.getContext(), WebActivity.class);
		intent.putExtra("url", item.getUrl());
		intent.putExtra("title", item.getTitle());
		fragment.startActivity(intent);
	}
}
