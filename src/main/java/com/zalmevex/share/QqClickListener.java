/*
 * Starts a share to QQ through ShareMenu.share with the app context and the editor shown, using
 * the menu's current ShareContent.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.tencent.qq.QQ;

class QqClickListener implements View.OnClickListener {final ShareMenu shareMenu;

QqClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), QQ.NAME, true);
}
}
