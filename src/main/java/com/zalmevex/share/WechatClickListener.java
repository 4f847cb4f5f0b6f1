/*
 * Starts a share to WeChat friends through ShareMenu.share with the menu's application context and
 * the editor shown.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

class WechatClickListener implements View.OnClickListener {final ShareMenu shareMenu;

WechatClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), Wechat.NAME, true);
}
}
