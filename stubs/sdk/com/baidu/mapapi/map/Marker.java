/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (SDK not served here; the real one needs native
 * libraries, a key and the vendor's servers): a marker on the map (the app only declares one).
 */
package com.baidu.mapapi.map;

public final class Marker {

    private Marker() {
    }
}
