/*
 * Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility (not served here; the real one
 * loads a native library and talks to the vendor's cloud). Creating the utility only records the
 * parameters; speech recognition is not available.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public String getParams() {
        return params;
    }
}
