// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api.JPushInterface), whose real library
// needs a device and its native side: the push SDK's public intent actions and extra names, and its
// set-up calls, which reach no push server here and only hold the settings.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Actions. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** Extras. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static boolean debugMode;
    static boolean initialized;
    static boolean resumed;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context c) {
        initialized = true;
    }

    public static void onResume(Context c) {
        resumed = true;
    }

    public static void onPause(Context c) {
        resumed = false;
    }
}
