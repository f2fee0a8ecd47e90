/*
 * Static accessors over the private exit_dialog SharedPreferences file, reopened on each call,
 * with every write committed synchronously. The scan's date is kept as a string formatted by the
 * caller, and its time separately in milliseconds. Only the time can be read back here.
 */
package com.brivanix.antivitus.antivitusapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the rating dialog was answered, and the date and time of the last scan.
 */
public class ExitDialogPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("exit_dialog", Context.MODE_PRIVATE);
    }

    public static boolean isRated(Context context) {
        // Reads false until setRated stores a value.
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).commit();
    }

    public static void saveLastScanDate(Context context, String date) {
        // Written on its own, apart from saveLastScanTime, so the two keys are only consistent if
        // the caller writes both.
        prefs(context).edit().putString("last_scan_date", date).commit();
    }

    public static void saveLastScanTime(Context context, long time) {
        prefs(context).edit().putLong("last_scan_time", time).commit();
    }

    /**
     * The time of the last scan in milliseconds, 0 when there was none.
     */
    public static long getSavedTime(Context context) {
        return prefs(context).getLong("last_scan_time", 0);
    }
}
