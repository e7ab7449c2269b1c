/*
 * Part of the stand-in for the Baidu map SDK's search service (not served here; the real one asks the
 * vendor's servers). The list of places it answers from, read once from places.txt beside this class
 * (on the class path as com/baidu/mapapi/search/core/places.txt): keyword search in a city and
 * nearest places for a position.
 */
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class LocalPlaces {
    private static final String DATA = "places.txt";
    private static List<PoiInfo> places;

    private LocalPlaces() {
    }

    private static synchronized List<PoiInfo> all() {
        if (places == null) {
            List<PoiInfo> list = new ArrayList<PoiInfo>();
            InputStream in = LocalPlaces.class.getResourceAsStream(DATA);
            if (in == null) {
                Log.w("LocalPlaces", DATA + " is not on the class path: searches find nothing");
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            line = line.trim();
                            if (line.length() == 0 || line.startsWith("#")) {
                                continue;
                            }
                            String[] f = line.split("\\|");
                            PoiInfo info = new PoiInfo();
                            info.uid = f[0];
                            info.name = f[1];
                            info.address = f[2];
                            info.city = f[3];
                            info.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                            list.add(info);
                        }
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    Log.w("LocalPlaces", "cannot read " + DATA, e);
                }
            }
            places = list;
        }
        return places;
    }

    /** "兰州市" and "兰州" are the same city */
    private static String cityKey(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** places of the city (any city when null) whose name or address holds the keyword */
    public static List<PoiInfo> search(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().length() == 0) {
            return found;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        for (PoiInfo p : all()) {
            if (city != null && !cityKey(city).equals(cityKey(p.city))) {
                continue;
            }
            if (p.name.toLowerCase(Locale.ROOT).contains(key) || p.address.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(p.copy());
            }
        }
        return found;
    }

    /** the places nearest to the position, nearest first */
    public static List<PoiInfo> nearest(final LatLng position, int max) {
        List<PoiInfo> sorted = new ArrayList<PoiInfo>(all());
        Collections.sort(sorted, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(position, a.location), distance(position, b.location));
            }
        });
        List<PoiInfo> result = new ArrayList<PoiInfo>();
        for (int i = 0; i < sorted.size() && i < max; i++) {
            result.add(sorted.get(i).copy());
        }
        return result;
    }

    /** metres between two positions (haversine) */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
