/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (SDK not served here; the real one needs native
 * libraries, a key and the vendor's servers): nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
