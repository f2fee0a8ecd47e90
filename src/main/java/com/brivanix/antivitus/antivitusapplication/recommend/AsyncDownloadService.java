/*
 * Fetches one file over HTTP on a background thread and, on success, opens it with the package
 * installer. onStartCommand resolves the URL and the target file on the main thread, then starts a
 * new thread for download. That thread posts the result back to the main looper, where the install
 * intent is started and the service stops. Each start runs its own thread writing the same
 * FILE_NAME.
 */
package com.brivanix.antivitus.antivitusapplication.recommend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.brivanix.antivitus.antivitusapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the recommended app's package off the main thread into the app's files, then offers it
 * for installation. The address is the string recommend_app_url unless the system property
 * "recommend.url" names another one (runs and tests point it at this machine).
 */
public class AsyncDownloadService extends Service {
    private static final String TAG = "AsyncDownloadService";
    public static final String FILE_NAME = "recommend.apk";

    public static void start(Context context) {
        context.startService(new Intent(context, AsyncDownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A set recommend.url system property takes precedence over the string resource.
        final String url = System.getProperty("recommend.url", getString(R.string.recommend_app_url));
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used then.
        File dir = getExternalFilesDir(null);
        final File file = new File(dir != null ? dir : getFilesDir(), FILE_NAME);
        // Created on the main thread so the worker's result can be posted back to it.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(url, file);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            offerInstall(file);
                        }
                        // Stops only if startId is the latest start, so an earlier run finishing
                        // does not end a later one.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * A failed download is logged and its partial file deleted.
     */
    private boolean download(String url, File file) {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Turns non-2xx codes into an IOException so they share the failure path below.
                throw new IOException("HTTP " + response.code());
            }
            // The output stream is closed before true is returned, so the whole file is written
            // before offerInstall sees it.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "download of " + url + " failed", e);
            // Removes whatever was written, so no partial package is left at FILE_NAME.
            file.delete();
            return false;
        }
    }

    private void offerInstall(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package archive MIME type lets the system installer take the intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
