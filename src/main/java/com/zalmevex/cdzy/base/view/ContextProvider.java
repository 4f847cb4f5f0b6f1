/*
 * Gives presenters what they need from a screen: its Activity, a Context and a Handler for posting
 * work.
 */
package com.zalmevex.cdzy.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface ContextProvider {
    Activity getActivtiy();

    Context getContext();

    Handler getHanler();
}
