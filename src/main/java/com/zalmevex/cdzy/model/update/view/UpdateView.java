/*
 * View side of UpdatePresenter. It adds a showShareWindows(View) hook on top of ContextProvider's
 * activity, context and handler.
 */
package com.zalmevex.cdzy.model.update.view;

import android.view.View;

import com.zalmevex.cdzy.base.view.ContextProvider;

public interface UpdateView extends ContextProvider{
    void showShareWindows(View view);
}
