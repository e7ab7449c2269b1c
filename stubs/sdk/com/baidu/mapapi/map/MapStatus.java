/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (SDK not served here; the real one needs native
 * libraries, a key and the vendor's servers): where the map looks (centre and zoom level).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
