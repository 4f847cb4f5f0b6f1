/*
 * Drives WebActivity in Robolectric through its start intent, its WebViewClient and its
 * DownloadListener, and checks the results on views, the WebView shadow, toasts and the
 * DownloadManager shadow. Each test gets a fresh activity from open(), started with the PAGE url
 * and a title extra, while host() runs once for the whole class. The failure test calls the client
 * callbacks in the order a real load would: override, page start, then error.
 */
package com.zalmevex.cdzy.model.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cqjd.R;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Loopback address on port 18080; the download test builds its apk address from it by swapping
     * the file name.
     */
    private static final String PAGE = "http://127.0.0.1:18080/files/page.html";
    private WebActivity w;
    private WebView v;

    @BeforeClass
    public static void host() {
        // Runs once before the first test, so every test shares whatever TestSupport.startHost
        // sets up.
        TestSupport.startHost();
    }

    /** As the anniversary marker opens it. */
    @Before
    public void open() {
        w = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", PAGE).putExtra("title", "校庆大会"));
        v = (WebView) w.findViewById(R.id.webView);
    }

    @Test
    public void showsTitleAndLoadsUrl() {
        assertEquals("校庆大会", ((TextView) w.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(PAGE, shadowOf(v).getLastLoadedUrl());
    }

    @Test
    public void reloadPanelAfterFailedLoadReloadsLastPage() {
        final String next = PAGE + "?p=2";
        WebViewClient c = shadowOf(v).getWebViewClient();
        // True means the activity handles the navigation to the second page itself instead of
        // letting the WebView follow it.
        assertTrue(c.shouldOverrideUrlLoading(v, next));
        c.onPageStarted(v, next, null);
        // The proxy answers only getUrl and isForMainFrame; every other method gets null, which
        // fails on unboxing if the client calls a boolean method such as isRedirect.
        WebResourceRequest req = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (o, m, a) -> m.getName().equals("getUrl") ? Uri.parse(next) : m.getName().equals("isForMainFrame") ? true : null);
        c.onReceivedError(v, req, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        // Moves the last loaded address away from next, so the check after the click passes only
        // if the reload panel loads next again.
        v.loadUrl("about:blank");
        assertTrue(w.findViewById(R.id.rela_reload).isShown());
        w.findViewById(R.id.rela_reload).performClick();
        assertEquals(next, shadowOf(v).getLastLoadedUrl());
        assertFalse(w.findViewById(R.id.rela_reload).isShown());
    }

    @Test
    public void downloadLinkGoesToDownloadManager() {
        shadowOf(v).getDownloadListener().onDownloadStart(PAGE.replace("page.html", "update.apk"), "UA", "", "application/vnd.android.package-archive", 10);
        assertEquals("正在下载...", TestSupport.lastToast());
        DownloadManager dm = (DownloadManager) w.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse("http://127.0.0.1:18080/files/update.apk"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
    }

    @Test
    public void downloadOfADataAddressToastsThatItCannotDownload() {
        // A data: address has no server to fetch from, so the activity must show a toast and
        // enqueue nothing.
        shadowOf(v).getDownloadListener().onDownloadStart("data:text/plain,hello", "UA", "", "text/plain", 5);
        assertEquals("无法下载", TestSupport.lastToast());
        assertEquals(0, shadowOf((DownloadManager) w.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
