/*
 * Exposes one dialog style resource id from the app's R class.
 */
package com.zalmevex.update;

import com.zalmevex.cqjd.R;

public final class StyleIds {
    public static final int dialog = R.style.dialog;
}
