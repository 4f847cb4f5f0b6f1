/*
 * Starts a share to Sina Weibo through ShareMenu.share with the menu's application context and the
 * editor shown.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;

class SinaClickListener implements View.OnClickListener {final ShareMenu shareMenu;

SinaClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), SinaWeibo.NAME, true);
}
}
