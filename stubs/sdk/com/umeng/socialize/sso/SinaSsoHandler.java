/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SinaSsoHandler (Weibo sign-in).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
