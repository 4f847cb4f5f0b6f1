// Stand-in for Umeng analytics' MobclickAgent: it sends nothing and only holds the settings.
package com.umeng.analytics;

import android.content.Context;

/**
 * Each call only stores its argument, or the resume state, in a static package-visible field.
 */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    static EScenarioType scenarioType;
    static boolean encrypt;
    static boolean catchUncaughtExceptions;
    static boolean debugMode;
    static boolean resumed;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }
}
