/*
 * Robolectric tests that open the app's secondary entry points directly rather than through the
 * main screen: the satellite car-park map, the push receiver, the WeChat entry, the web login
 * page, the portal screen and the 2D and 3D map hosts. Each activity is built through
 * TestSupport.start with the extras a caller would send. The checks then read views, the next
 * started intent, the latest toast, log lines, cookies or cache files. The host setup runs once
 * per class before any activity is created.
 */
package com.zalmevex.cdzy.model;

import static com.zalmevex.cdzy.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.zalmevex.cdzy.TestSupport;
import com.zalmevex.cdzy.model.login.activity.LoginActivity;
import com.zalmevex.cdzy.model.login.activity.Simple3dMapActivity;
import com.zalmevex.cdzy.model.map.Data2DMapActivity;
import com.zalmevex.cdzy.model.map.Data3DMapActivity;
import com.zalmevex.cdzy.model.satellitemap.SatelliteMapActivity;
import com.zalmevex.cdzy.model.start.StartActivity;
import com.zalmevex.cdzy.model.tab.MainTabAcitivity2;
import com.zalmevex.cdzy.model.tab.Map2dFragment;
import com.zalmevex.cdzy.model.tab.Map3dFragment;
import com.zalmevex.cdzy.model.web.WebActivity;
import com.zalmevex.cdzy.utils.JavaScriptObject;
import com.zalmevex.cdzy.wxapi.WXEntryActivity;
import com.zalmevex.cqjd.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtherEntryPointsTest {
    /**
     * Page the login WebActivity must load when started without extras; the failure test also uses
     * it as the cookie URL it expects to be cleared.
     */
    private static final String LOGIN = "https://gis.school.example/login/login.jsp";
    /**
     * Robolectric's application, used as the context for intents, the package manager, the cache
     * directory and the application-level started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void host() {
        // Runs before any activity of this class is built, so the local campus server is up and
        // Fresco's native loader is in test mode when the application starts.
        TestSupport.startHost();
    }

    private <T extends Activity> T start(Class<T> c, Intent extras) {
        // setClass changes and returns the caller's intent, so any extras already put on it reach
        // the activity that TestSupport.start builds.
        return TestSupport.start(extras.setClass(app, c));
    }

    @Test
    public void satelliteMapCentresOnTheZoneThenOnTheFirstFixAndBackCloses() {
        // Car park 1010 must open in satellite mode, centred exactly on its fixed coordinates; the
        // second start with 1020 below shows that the centre follows the extra.
        SatelliteMapActivity s = start(SatelliteMapActivity.class, new Intent().putExtra("carparkid", 1010));
        MapView mv = (MapView) s.findViewById(R.id.bdmap_map);
        BaiduMap map = mv.getMap();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(View.GONE, mv.getChildAt(1).getVisibility());
        assertEquals(29.496225, map.getMapStatus().target.latitude, 0);
        assertEquals(106.578179, map.getMapStatus().target.longitude, 0);
        // The host fix is set only after the start-up centring has been checked, so it is the
        // location button that moves the map.
        TestSupport.setHostLocation(29.4864, 106.566);
        s.findViewById(R.id.location).performClick();
        // The fix is delivered through the main looper, so the looper must be idled before the
        // location data is read.
        TestSupport.settle(100);
        MyLocationData d = map.getLocationData();
        MapStatus st = map.getMapStatus();
        // Loose tolerances let the shown fix differ somewhat from the raw host fix, while the map
        // target must equal the shown fix exactly, at zoom 18.
        assertEquals(29.4864, d.latitude, 0.01);
        assertEquals(106.566, d.longitude, 0.02);
        assertEquals(d.latitude, st.target.latitude, 0);
        assertEquals(d.longitude, st.target.longitude, 0);
        assertEquals(18f, st.zoom, 0);
        s.findViewById(R.id.black_tv).performClick();
        // The back text only has to finish the activity; no result is checked.
        assertTrue(s.isFinishing());
        BaiduMap b = ((MapView) start(SatelliteMapActivity.class, new Intent().putExtra("carparkid", 1020)).findViewById(R.id.bdmap_map)).getMap();
        assertEquals(29.423811, b.getMapStatus().target.latitude, 0);
    }

    @Test
    public void satelliteLocationPressedAgainHidesItsSpinnerOnTheNextFix() {
        // The fix is set before the screen starts, so one is already available for the first
        // press.
        TestSupport.setHostLocation(29.4864, 106.566);
        View button = start(SatelliteMapActivity.class, new Intent().putExtra("carparkid", 1010)).findViewById(R.id.location);
        button.performClick();
        TestSupport.settle(100);
        button.performClick();
        // map_loading is looked up under the location button's own view, so the spinner must be a
        // descendant of that button.
        assertEquals(View.VISIBLE, button.findViewById(R.id.map_loading).getVisibility());
        // idleFor moves the paused main looper's clock 50 s ahead and runs every callback due in
        // that span, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(View.GONE, button.findViewById(R.id.map_loading).getVisibility());
    }

    @Test
    public void pushReceiverLogsEachHandledBroadcast() {
        Intent[] pushes = {
                new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-7"),
                new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"),
                new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 42),
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED),
                new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "rich"),
                new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true)};
        // Each intent gets the package name as a category before it is broadcast, so it is
        // delivered only to a receiver whose filter accepts that category.
        for (Intent i : pushes) app.sendBroadcast(i.addCategory(app.getPackageName()));
        // Broadcast delivery runs on the main looper; settling lets all six broadcasts reach the
        // receiver before the log is read.
        TestSupport.settle(50);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("JPush")) logs.add(l.msg);
        // Six broadcasts give seven lines because the notification-received broadcast logs two:
        // one for the event and one for its id 42. All lines must appear in the order the
        // broadcasts were sent.
        assertEquals(Arrays.asList("[MyReceiver] 接收Registration Id : rid-7", "[MyReceiver] 接收到推送下来的自定义消息: hello",
                "[MyReceiver] 接收到推送下来的通知", "[MyReceiver] 接收到推送下来的通知的ID: 42", "[MyReceiver] 用户点击打开了通知",
                "[MyReceiver] 用户收到到RICH PUSH CALLBACK: rich", "[MyReceiver]" + JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to true"), logs);
    }

    /** Starts what WeChat opens, <the app's package>.wxapi.WXEntryActivity, as the system resolves that name. */
    private WXEntryActivity wechat(Intent extras) {
        // The package manager resolves this name from the manifest. targetActivity holds the real
        // class only when the name is declared as an activity alias, and TestSupport.start then
        // loads that class by name.
        extras.setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
        ActivityInfo found = app.getPackageManager().resolveActivity(extras, 0).activityInfo;
        return TestSupport.start(extras.setClassName(app, found.targetActivity));
    }

    @Test
    public void wechatGetMessageOpensTheAppAndShowMessageToastsExtInfo() {
        // Message type 3 must start StartActivity; type 4 must toast its extInfo text.
        WXEntryActivity w = wechat(new Intent().putExtra("_wxobject_message_type", 3));
        assertEquals(StartActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        wechat(new Intent().putExtra("_wxobject_message_type", 4).putExtra("_wxappextendobject_extInfo", "来自微信"));
        assertEquals("来自微信", lastToast());
    }

    private WebActivity login() {
        WebActivity w = start(WebActivity.class, new Intent());
        // Without a URL extra, the screen loads the login page.
        assertEquals(LOGIN, shadowOf((WebView) w.findViewById(R.id.xiagqing_webView1)).getLastLoadedUrl());
        return w;
    }

    private static JavaScriptObject bridge(WebActivity w) {
        // Returns the object registered as the page's myObj JavaScript interface, so its methods
        // can be called just as the page's script would call them.
        return (JavaScriptObject) shadowOf((WebView) w.findViewById(R.id.xiagqing_webView1)).getJavascriptInterface("myObj");
    }

    @Test
    public void loginPageSuccessStoresStateAndOpensMainScreenAndBridgeDials() throws Exception {
        WebActivity w = login();
        bridge(w).fun2("hi");
        assertEquals("调用fun2:hi", lastToast());
        WebView v = (WebView) w.findViewById(R.id.xiagqing_webView1);
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "wtai://wp/mc;023-6565"));
        Intent dial = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-6565", dial.getDataString());
        bridge(w).fun1FromAndroid("success");
        // The success path reaches the main tab screen through the main looper, so the looper
        // settles before the started intent is read.
        TestSupport.settle(50);
        assertEquals(MainTabAcitivity2.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
        // The login state is stored in CacheStore under the cache dir. The file is named by the
        // decimal hashCode of the key loginState and holds the UTF-8 text success.
        assertEquals("success", new String(Files.readAllBytes(new File(app.getCacheDir(), "CacheStore/" + "loginState".hashCode()).toPath()), "UTF-8"));
    }

    @Test
    public void loginPageFailureToastsClearsCookiesAndReopens() {
        // A cookie is planted first so the failure path can be seen removing it.
        CookieManager.getInstance().setCookie(LOGIN, "sid=1");
        WebActivity w = login();
        bridge(w).fun1FromAndroid("fail");
        assertTrue(w.isFinishing());
        assertEquals("登录失败,请使用正确的账号与密码!", lastToast());
        assertNull(CookieManager.getInstance().getCookie(LOGIN));
        // On failure the page finishes, toasts, clears cookies and starts a fresh WebActivity.
        assertEquals(WebActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portalOpensOwn3dMapAndAerialPanorama() {
        LoginActivity l = start(LoginActivity.class, new Intent());
        // The 3D tile must open Simple3dMapActivity, whose map_group holds a visible Map3dFragment
        // for zone 1010 with file path shizishan.
        l.findViewById(R.id.rela_3dmap).performClick();
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(Simple3dMapActivity.class.getName(), i.getComponent().getClassName());
        FragmentActivity s = TestSupport.start(i);
        Fragment m = s.getSupportFragmentManager().findFragmentById(R.id.map_group);
        assertTrue(m instanceof Map3dFragment && m.getView().isShown());
        assertEquals("1010", m.getArguments().getString("zoneid"));
        assertEquals("shizishan", m.getArguments().getString("filePath"));
        l.findViewById(R.id.rela_panorama).performClick();
        // The panorama intent comes from the application's queue, not the portal activity's, so it
        // was started through the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent p = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, p.getAction());
        assertEquals(app.getString(R.string.panorama_url_hangpai), p.getDataString());
        assertTrue((p.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void mapHostsShowCampusBMapPages() {
        // The 2D host must put a visible Map2dFragment for zone 1021 in framelayout.
        FragmentActivity d2 = start(Data2DMapActivity.class, new Intent());
        Fragment f2 = d2.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(f2 instanceof Map2dFragment && f2.getView().isShown());
        assertEquals("1021", f2.getArguments().getString("zoneid"));
        // Nothing is asserted after this click; it only has to run without throwing.
        d2.findViewById(R.id.location).performClick();
        FragmentActivity d3 = start(Data3DMapActivity.class, new Intent());
        // frameLayout differs in case from the 2D host's framelayout, so it is a separate id; this
        // host must show a Map3dFragment for zone 1020.
        Fragment f3 = d3.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(f3 instanceof Map3dFragment && f3.getView().isShown());
        assertEquals("1020", f3.getArguments().getString("zoneid"));
    }
}
