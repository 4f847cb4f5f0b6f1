/*
 * Exposes the update dialog and progress layout ids from the app's R class.
 */
package com.zalmevex.update;

import com.zalmevex.cqjd.R;

public final class LayoutIds {
    public static final int update_dialog_layout = R.layout.update_dialog_layout;
    public static final int update_progress = R.layout.update_progress;
}
