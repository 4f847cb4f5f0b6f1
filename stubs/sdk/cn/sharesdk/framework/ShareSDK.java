// Stand-in for ShareSDK's entry class: there is no sharing service here, so set-up holds nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
