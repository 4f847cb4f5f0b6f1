/*
 * Exposes the share dialog's layout resource id from the app's R class.
 */
package com.zalmevex.share;

import com.zalmevex.cqjd.R;

public final class LayoutIds {
	public static final int dialog_share_layout = R.layout.dialog_share_layout;
}
