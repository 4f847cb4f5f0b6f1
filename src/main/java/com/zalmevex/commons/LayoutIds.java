/*
 * Re-exports the loading dialog layout's id from the app's generated R class.
 */
package com.zalmevex.commons;

import com.zalmevex.cqjd.R;

public final class LayoutIds {
    public static final int loading_dialog = R.layout.loading_dialog;
}
