/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.StatusCode: codes handed to
 * SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public final class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
    /** the platform cannot be reached (no client app, no network service in this build) */
    public static final int ST_CODE_ERROR = 40000;

    private StatusCode() {
    }
}
