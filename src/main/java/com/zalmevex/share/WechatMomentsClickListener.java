/*
 * Starts a share to WeChat Moments through ShareMenu.share with the menu's application context and
 * the editor shown.
 */
package com.zalmevex.share;

import android.view.View;

import cn.sharesdk.wechat.moments.WechatMoments;

class WechatMomentsClickListener implements View.OnClickListener {final ShareMenu shareMenu;

WechatMomentsClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.share(shareMenu.activity
					.getApplicationContext(), WechatMoments.NAME, true);
}
}
