/*
 * Tile source for the 3D map. For each tile (level, x, y) it gives a local path under the
 * fragment's filePath folder in the app's external files directory, and a download URL under
 * base_url keyed by the fragment's zoneId.
 */
package com.zalmevex.cdzy.model.tab;

import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapBackgroundTexture;

class MapTileTexture extends MapBackgroundTexture {
  final Map3dFragment fragment;

  MapTileTexture(Map3dFragment map3dFragment) {
    this.fragment = map3dFragment;
  }

  @Override
  public String getImageFilePath(int level, int x, int y) {
    // For example, level 2, x 3, y 1 gives dir/2-3-1 with no extension, while the URL ends in
    // mobile/2/3/1.png.
    return fragment.getContext().getExternalFilesDir(fragment.filePath).toString() + "/" + level + "-" + x + "-" + y;
  }

  @Override
  public String getImageURL(int level, int x, int y) {
    return fragment.getContext().getResources().getString(R.string.base_url) + "data/" + fragment.zoneId + "/mobile/" + String.valueOf(level) + "/" + String.valueOf(x) + "/" + String.valueOf(y) + ".png";
  }
}
