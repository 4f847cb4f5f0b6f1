/*
 * Starts a share to QZone through ShareMenu.share with the app context and the editor shown, using
 * the menu's current ShareContent.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.tencent.qzone.QZone;

class QzoneClickListener implements View.OnClickListener {final ShareMenu shareMenu;

QzoneClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), QZone.NAME, true);
}
}
