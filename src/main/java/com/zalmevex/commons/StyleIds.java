/*
 * Re-exports the CustomProgressDialog style id from the app's generated R class.
 */
package com.zalmevex.commons;

import com.zalmevex.cqjd.R;

public final class StyleIds {
    public static final int CustomProgressDialog = R.style.CustomProgressDialog;
}
