/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler: a platform sign-in
 * handler. Signing in needs the platform's app and servers, so no sign-in is ever started here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    private boolean added;

    /** registers the platform with the share SDK */
    public void addToSocialSDK() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }

    /** true when a sign-in screen started with this request code is awaited; none is ever started */
    public boolean isWaitingFor(int requestCode) {
        return false;
    }

    /** the result of the sign-in screen; nothing to finish since none was started */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
