/*
 * A TextView that loads an icon font from the app assets in every constructor, so its text renders
 * in that font whether the view is built in code or inflated from XML.
 */
package com.zalmevex.commons.libs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconView extends TextView {

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyIconFont();
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyIconFont();
	}

	public IconView(Context context) {
		super(context);
		applyIconFont();
	}

	private void applyIconFont() {
		Typeface iconfont = Typeface
				.createFromAsset(getContext().getAssets(),
						"font/iconfont.ttf");
		setTypeface(iconfont);
	}
}
