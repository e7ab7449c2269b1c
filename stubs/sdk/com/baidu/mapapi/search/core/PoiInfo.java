/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo: one place found by a search.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;

    PoiInfo copy() {
        PoiInfo c = new PoiInfo();
        c.name = name;
        c.uid = uid;
        c.address = address;
        c.city = city;
        c.location = location;
        return c;
    }
}
