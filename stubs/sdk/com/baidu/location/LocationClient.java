// Stand-in for the Baidu location SDK's LocationClient, acting as the device: start() takes the
// host's last known fix (GPS provider, else network provider) from android.location.LocationManager,
// converts it from WGS-84 to the option's coordinate type ("gcj02", "bd09ll"; others unchanged) and
// hands it to the listeners on the main looper, again every scanSpan ms when scanSpan >= 1000.
// No fix: a BDLocation of type TypeCriteriaException with both coordinates Double.MIN_VALUE.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
                l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        handler.post(delivery);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(delivery);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        Location fix = null;
        // This differs from the SDK, which reads GPS only after setOpenGps(true) and fills in an
        // address when setIsNeedAddress(true) is set. Here option.openGps and needAddress are
        // never read. The GPS provider's last known fix is always tried first, and no address is
        // produced.
        int type = BDLocation.TypeGpsLocation;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null)
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
        double lat = fix.getLatitude(), lon = fix.getLongitude();
        if (("gcj02".equals(option.coorType) || "bd09ll".equals(option.coorType)) && inChina(lat, lon)) {
            double[] d = offset(lat, lon);
            lat += d[0];
            lon += d[1];
        }
        if ("bd09ll".equals(option.coorType)) {
            double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
            lon = z * Math.cos(theta) + 0.0065;
            lat = z * Math.sin(theta) + 0.006;
        }
        return new BDLocation(type, lat, lon);
    }

    private static boolean inChina(double lat, double lon) {
        return lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
    }

    /** The public WGS-84 to GCJ-02 offset {dLat, dLon} at the given point. */
    private static double[] offset(double lat, double lon) {
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lon - 105.0, y = lat - 35.0;
        double wave = (20.0 * sin(6.0 * x) + 20.0 * sin(2.0 * x)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave + (20.0 * sin(y) + 40.0 * sin(y / 3.0)) * 2.0 / 3.0
                + (160.0 * sin(y / 12.0) + 320 * sin(y / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave + (20.0 * sin(x) + 40.0 * sin(x / 3.0)) * 2.0 / 3.0
                + (150.0 * sin(x / 12.0) + 300.0 * sin(x / 30.0)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        return new double[] { (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI),
                (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI) };
    }

    private static double sin(double v) {
        return Math.sin(v * Math.PI);
    }
}
