/*
 * Surface callback that prepares the owning fragment's map once its drawing surface exists; size
 * changes and surface destruction are ignored.
 */
package com.zalmevex.cdzy.model.tab;

import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import com.zalmevex.cqjd.R;

class MapSurfaceCallback implements Callback {
	final Map3dFragment owner;

	MapSurfaceCallback(Map3dFragment owner) {
		this.owner = owner;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Every step here goes through owner.map, so the fragment must have created its map before
		// this surface is created.
		owner.map.refreshMapAsync();
		owner.map.createUndermostTexture(512);
		owner.map.setMapBackgroundTextureUnknowImage(BitmapFactory
				.decodeResource(owner.getResources(), R.drawable.loding));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
