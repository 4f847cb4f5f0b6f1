/*
 * Dismisses the ShareMenu's current popup, which also runs the popup's DismissListener.
 */
package com.zalmevex.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {final ShareMenu shareMenu;

CancelClickListener(ShareMenu shareMenu) {
	this.shareMenu=shareMenu;
}

@Override
public void onClick(View v) {
	shareMenu.popupWindow.dismiss();
}
}
