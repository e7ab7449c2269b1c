/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler (WeChat chat or
 * Moments handler).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean shareAfterAuthorize;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Stored but never read here; the SDK sends to Moments when set.
     */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setShareAfterAuthorize(boolean shareAfterAuthorize) {
        this.shareAfterAuthorize = shareAfterAuthorize;
    }
}
