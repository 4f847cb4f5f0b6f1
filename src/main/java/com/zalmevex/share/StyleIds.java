/*
 * Exposes one popup animation style id from the app's R class.
 */
package com.zalmevex.share;

import com.zalmevex.cqjd.R;

public final class StyleIds {
	public static final int mypopwindow_anim_style = R.style.mypopwindow_anim_style;
}
