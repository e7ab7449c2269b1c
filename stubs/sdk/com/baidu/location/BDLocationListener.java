/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (SDK not served here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
