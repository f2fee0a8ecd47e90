// Stand-in for the okhttp-utils callback (com.zhy.http.okhttp.callback.Callback); okhttp3 does the work.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives one request's outcome on the main thread: parseNetworkResponse runs on the network
 * thread for a 2xx answer, then onResponse gets its result; a failure, another status or an
 * exception from parsing goes to onError. inProgress reports an upload from 0 to 1.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    public void inProgress(float progress) {
    }
}
