/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechRecognizer: keeps its parameters; it recognises
 * nothing (no microphone or cloud here), see ui.RecognizerDialog.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    /** never null, so callers can set parameters without a check */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }
}
