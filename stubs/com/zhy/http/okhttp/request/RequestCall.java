// Stand-in for okhttp-utils' RequestCall (com.zhy.http.okhttp.request.RequestCall); okhttp3 does the work.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One request, run on OkHttp's threads; every callback is posted to the main looper and dropped
 * there once the call is cancelled.
 */
public class RequestCall {
    private final OkHttpClient client;
    private final Request request;
    private final boolean countUpload;
    private Call call;

    public RequestCall(OkHttpClient client, Request request, boolean countUpload) {
        this.client = client;
        this.request = request;
        this.countUpload = countUpload;
    }

    public <T> void execute(final Callback<T> callback) {
        Request r = request;
        if (countUpload) {
            r = request.newBuilder().post(new CountingBody(request.body(), callback)).build();
        }
        synchronized (this) {
            call = client.newCall(r);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                error(c, e, callback);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(c, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    deliver(c, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    error(c, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    public synchronized void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void error(final Call c, final Exception e, final Callback<?> callback) {
        deliver(c, new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e);
            }
        });
    }

    private static void deliver(final Call c, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancelled call's callbacks are dropped here, while okhttp-utils reports a
                // cancelled call to onError.
                if (!c.isCanceled()) {
                    r.run();
                }
            }
        });
    }

    /** Wraps an upload body and reports the share written, at each whole percent. */
    private class CountingBody extends RequestBody {
        private final RequestBody body;
        private final Callback<?> callback;

        CountingBody(RequestBody body, Callback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? (float) written / total : 1f;
                    // Progress is reported only when the whole percent changes, while okhttp-utils
                    // reports after every write.
                    if ((int) (progress * 100) != percent) {
                        percent = (int) (progress * 100);
                        deliver(call, new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
