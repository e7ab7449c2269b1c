/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo: the answer handed to
 * RequestCallBack.onSuccess. The app reads only the result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    /** true when the result came from the GET memory cache, not from the network */
    public final boolean resultFormCache;

    public ResponseInfo(T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
    }
}
