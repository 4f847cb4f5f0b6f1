package com.zalmevex.cdzy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpExchange;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.MapView;
import com.zalmevex.stub.server.CampusServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import okhttp3.OkHttpClient;

/** What the host does around the app in every test: the server stand-in, Fresco's loader, the clock. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Call from @BeforeClass: before the application's onCreate runs Fresco.initialize. */
    public static void startHost() {
        SoLoader.setInTestMode();
        CampusServer.ensureStarted();
    }

    /** Runs the main looper (and lets the app's worker threads and the server answer) until cond holds. */
    public static void waitFor(Callable<Boolean> cond, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        try {
            while (!cond.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending work settle for a while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app asked to start, waiting for it. */
    public static Intent nextStarted(final Activity from, long timeoutMs) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                return found[0] != null;
            }
        }, timeoutMs);
        return found[0];
    }

    /**
     * Starts the activity an Intent names, as the system would. Graphics, with a pixel buffer, are touched first
     * on this, the main, thread: native graphics and their buffer classes must not load first on one of the
     * app's workers (the JVM aborts then).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        first.copyPixelsFromBuffer(ByteBuffer.allocate(4));
        new Canvas(first);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher activity of the manifest, started; then the screen its splash opens. */
    public static Activity launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        return start(nextStarted(splash, 5000));
    }

    /** The host's location provider reports this WGS-84 fix. */
    public static void setHostLocation(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The texts of the TextViews under a view that show on the screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Where the map shows its centre, as lon/lat. */
    public static double[] mapCentre(MapView.LMap map) {
        Object engine = Shadow.extract(map.getMapController());
        double[] lonlat = new double[2];
        map.getMapCalculator().transformWorld2fToMap(new float[] {ReflectionHelpers.getField(engine, "centerX"),
                ReflectionHelpers.getField(engine, "centerY")}, lonlat);
        return lonlat;
    }

    /** The centres of a 20 x 20 grid over a map view that lie on one of the polygons (on) or on none of them. */
    public static List<float[]> gridPoints(MapView.LMap map, View view, List<?> polygons, boolean on) {
        Object engine = Shadow.extract(map.getMapController());
        List<float[]> found = new ArrayList<float[]>();
        for (int i = 0; i < 400; i++) {
            float x = (i % 20 + 0.5f) * view.getWidth() / 20, y = (i / 20 + 0.5f) * view.getHeight() / 20;
            float[] world = ReflectionHelpers.callInstanceMethod(engine, "fromScreen",
                    ClassParameter.from(float.class, x), ClassParameter.from(float.class, y));
            boolean hit = false;
            for (Object polygon : polygons) {
                hit |= (boolean) ReflectionHelpers.callInstanceMethod(Shadow.extract(polygon), "contains",
                        ClassParameter.from(float[].class, world));
            }
            if (hit == on) {
                found.add(new float[] {x, y});
            }
        }
        return found;
    }

    /** Cuts (true) or restores the app's network: its HTTP requests then fail as with no connection. */
    public static void setNetworkDown(boolean down) {
        try {
            HttpClient.getInstance();
            Field f = HttpClient.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient.Builder b = ((OkHttpClient) f.get(null)).newBuilder();
            b.interceptors().clear();
            if (down) {
                b.addInterceptor(chain -> {
                    throw new IOException("network down");
                });
            }
            f.set(null, b.build());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the latest toast, plain or with its own view; null if none. */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        String s = ShadowToast.getTextOfLatestToast();
        return t == null || s != null ? s : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Answers a request to a test's own local server; an empty body goes out as none. */
    public static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }
}
