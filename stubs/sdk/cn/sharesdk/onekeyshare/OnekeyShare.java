// Stand-in for ShareSDK's OnekeyShare: it collects the share's fields, and show() reaches no
// platform, so it reports through the callback (on the main looper) that it could not share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setTheme(OnekeyShareTheme theme) {
        params.put("theme", theme);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setAddress(String address) {
        params.put("address", address);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike ShareSDK, which opens its share panel or shares straight to the set platform, this
     * stub shows nothing, ignores context, and does nothing at all when no callback is set.
     */
    public void show(Context context) {
        final PlatformActionListener cb = callback;
        final Platform platform = new Platform((String) params.get("platform"));
        if (cb != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(platform, Platform.ACTION_SHARE,
                            new Throwable("no sharing platform is reachable: " + platform.getName()));
                }
            });
    }
}
