/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (SDK not served here; it draws nothing
 * real). Keeps the map's status (centre, zoom), type and the user's location, and tells the
 * OnMapStatusChangeListener of every change on the main thread, as the SDK does for moves made by
 * code: onMapStatusChangeStart (both forms), onMapStatusChange, onMapStatusChangeFinish. The map starts
 * centred on DEFAULT_CENTER. Changes made before the map has loaded (its MapView not yet shown, e.g. in
 * onCreate) only set the status it opens with, and are not told to the listener.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    /** where a new map looks before it is moved: the centre of Lanzhou */
    public static final LatLng DEFAULT_CENTER = new LatLng(36.061089, 103.834304);

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(DEFAULT_CENTER, 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData locationData;
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** the SDK's own spelling */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
        mapView.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    private void change(MapStatusUpdate update, final int reason) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        status = update.applyTo(status);
        mapView.invalidate();
        if (!mapView.isAttachedToWindow()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = listener;
                if (l == null) {
                    return;
                }
                l.onMapStatusChangeStart(before);
                l.onMapStatusChangeStart(before, reason);
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            }
        });
    }

    void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
