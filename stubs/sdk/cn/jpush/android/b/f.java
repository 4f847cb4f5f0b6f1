// Stand-in for the JPush SDK's JPushInterface under the shrunk name the app calls (cn.jpush.android.b.f):
// the push SDK's public intent actions and extra names, and its set-up calls, which reach no push
// server here and only hold the settings.
package cn.jpush.android.b;

import android.content.Context;

public class f {
    /** Actions. */
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String a = "cn.jpush.android.intent.CONNECTION";
    /** Extras. */
    public static final String l_2 = "cn.jpush.android.REGISTRATION_ID";
    public static final String t = "cn.jpush.android.MESSAGE";
    public static final String x = "cn.jpush.android.NOTIFICATION_ID";
    public static final String w = "cn.jpush.android.EXTRA";
    public static final String k_2 = "cn.jpush.android.CONNECTION_CHANGE";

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
