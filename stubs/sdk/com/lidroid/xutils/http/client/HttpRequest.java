/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.client.HttpRequest (the library is not served here).
 * Only the HttpMethod enum is used by the app.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
