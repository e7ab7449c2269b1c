/*
 * Stand-in for the "AndroidVolley" wrapper's com.android.http.RequestManager (not served here): a
 * singleton that, once initialised with a Context, owns a Volley request queue.
 */
package com.android.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Makes the request queue for this application; a second init replaces (and stops) the first. */
    public synchronized void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }
}
