/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.callback.RequestCallBack.
 * Every method is called on the main thread, in the order onStart, onLoading, then onSuccess or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param msg never null: the HTTP reason phrase (e.g. "Not Found") for an error status, else the
     *            description of the I/O failure
     */
    public abstract void onFailure(HttpException error, String msg);
}
