/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (not served here; the real
 * one asks the vendor's servers). A reverse geocode answers, on the main thread, with the nearest places
 * of the local list (core/places.txt), nearest first, and the nearest one's city.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
    /** how many places a reverse geocode lists */
    private static final int NEARBY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null) {
            return false;
        }
        List<PoiInfo> near = option.location == null ? null : LocalPlaces.nearest(option.location, NEARBY);
        if (near != null && near.isEmpty()) {
            near = null;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(near, near == null ? "" : near.get(0).city);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
