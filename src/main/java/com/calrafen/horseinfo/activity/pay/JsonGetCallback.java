/*
 * Receives a raw response body as a string.
 */
package com.calrafen.horseinfo.activity.pay;

public interface JsonGetCallback {
    void getNetString(String json);
}
