/*
 * Stand-in for iFlytek's com.iflytek.cloud.SpeechError: a recognition failure with its code and text.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** the engine could not start (no speech service in this build) */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
