/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (SDK not served here; the
 * real one uses the device's radios and the vendor's servers). After start() it reports, on the main
 * thread, the position set in the Java system property "homeservice.location" as
 * "latitude,longitude[,city]" (for example "36.0611,103.8343,兰州市"), or the centre of Lanzhou when
 * the property is unset or malformed; then again every scan span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "homeservice.location";
    private static final double DEFAULT_LATITUDE = 36.061089;
    private static final double DEFAULT_LONGITUDE = 103.834304;
    private static final String DEFAULT_CITY = "兰州市";
    private static final float RADIUS = 40f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation currentFix() {
        String setting = System.getProperty(PROPERTY);
        if (setting != null) {
            String[] f = setting.split(",");
            try {
                if (f.length >= 2) {
                    String city = f.length >= 3 ? f[2].trim() : DEFAULT_CITY;
                    return new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), RADIUS, city);
                }
            } catch (NumberFormatException e) {
                // fall through to the default position
            }
        }
        return new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, RADIUS, DEFAULT_CITY);
    }
}
