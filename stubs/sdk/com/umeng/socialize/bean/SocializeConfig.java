/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig: keeps the sign-in
 * (SSO) handlers registered with a share service.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * The handler waiting for the result of the sign-in screen it started with this request code.
     * This build starts no sign-in screen, so no activity result belongs to a handler: null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.isWaitingFor(requestCode)) {
                return handler;
            }
        }
        return null;
    }
}
