/*
 * Restores the activity window to full opacity when the share popup closes, undoing the 0.5 alpha
 * that showShareWindows sets.
 */
package com.zalmevex.share;

import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {final ShareMenu shareMenu;

DismissListener(ShareMenu shareMenu) {this.shareMenu=shareMenu;}
@Override
public void onDismiss() {
	WindowManager.LayoutParams lp = shareMenu.activity.getWindow().getAttributes();
	lp.alpha = 1.0f;
	shareMenu.activity.getWindow().setAttributes(lp);
}
}
