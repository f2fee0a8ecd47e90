/*
 * Stateless static helpers that query system services and start intents. Memory figures come from
 * one ActivityManager.MemoryInfo snapshot per call. Storage figures come from StatFs on the data
 * directory or the primary external storage directory, with 0 for external storage when it is not
 * mounted. versionName supplies the version text for both the dialog and the feedback subject.
 */
package com.brivanix.antivitus.antivitusapplication.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * Device helpers: memory and storage figures in bytes, the network, other apps, the store, the
 * version dialog and the feedback mail.
 */
public class DeviceUtils {

    public static long getAvailableMemory(Context context) {
        // Each getter takes its own snapshot, so available and total memory can come from
        // different moments.
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /**
     * Fills a new MemoryInfo in place from the activity manager.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static boolean isInternalStorageAvailable() {
        return Environment.getDataDirectory().exists();
    }

    public static long getAvailableInternalStorage() {
        // StatFs is created fresh, so each call rereads the file system; the result is in bytes.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalInternalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static boolean hasExternalStorage() {
        // Only the read-write mounted state counts; MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalStorage() {
        // Returns 0 rather than querying StatFs when external storage is not mounted.
        return hasExternalStorage() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() : 0;
    }

    public static long getTotalExternalStorage() {
        return hasExternalStorage() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A lookup for an unknown package throws NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity, in which case nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets this run with a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the app's details page in the store app, with from as the referrer. False when no
     * store app takes it.
     */
    public static boolean openMarket(Context context, String packageName, String from) {
        // The referrer value is utm_source= followed by from, with the equals sign pre-encoded as
        // %3D.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + from));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks for a handler first, so a device without a store app returns false instead of
        // throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static void openMarketInBrowser(Context context, String packageName, String from) {
        // The web form of the same details link and referrer as openMarket.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3D" + from));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showVersion(Activity activity) {
        // version_dialog_message is formatted with the version name as its one argument.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.version_dialog_message, versionName(activity)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void sendFeedback(Activity activity) {
        // SENDTO with a mailto URI matches only mail apps, and the chooser lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        // The subject is the app name, a space, then the version name.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + versionName(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback_chooser)));
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version is shown if the lookup fails.
            return "";
        }
    }
}
