/*
 * Stand-in for iFlytek's com.iflytek.cloud.RecognizerResult: one piece of recognised text as the
 * engine's JSON ({"ls":...,"ws":[{"cw":[{"w":"..."}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
