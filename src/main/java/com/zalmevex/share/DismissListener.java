package com.zalmevex.share;

import android.view.WindowManager;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {final ShareMenu dialog;

DismissListener(ShareMenu shareMenu) {dialog=shareMenu;}
@Override
public void onDismiss() {
	WindowManager.LayoutParams lp = dialog.activity.getWindow().getAttributes();
	lp.alpha = 1.0f;
	dialog.activity.getWindow().setAttributes(lp);
}
}
