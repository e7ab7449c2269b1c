/*
 * Passes debug messages with their tag straight on to LogUtils.d.
 */
package com.calrafen.horseinfo.activity.pay;

import com.calrafen.horseinfo.util.LogUtils;

public class LogUtil {

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}
