/*
 * Notified by ClearEditText: ShowExec after focused text edits, HideExec after the clear icon
 * empties the field.
 */
package com.zalmevex.cdzy.model.navigation.widget;

public interface TextChangeCallback {
    void ShowExec();
    void HideExec();
}
