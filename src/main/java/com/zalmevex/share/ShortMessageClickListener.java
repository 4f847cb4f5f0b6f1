/*
 * Opens the short-message share with the editor shown; for this platform ShareMenu.share appends
 * the title URL to the text.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.system.text.ShortMessage;

class ShortMessageClickListener implements View.OnClickListener {final ShareMenu shareMenu;

ShortMessageClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), ShortMessage.NAME, true);
}
}
