/*
 * Compares the saved last-scan time with now and asks ResidentNotifier for a reminder once the gap
 * passes two days.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;

import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.ResidentNotifier;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;

/**
 * Called as the main screen starts: reminds the user to scan when the last scan is more than two
 * days (172800 s) old.
 */
public class ScanStartTracker {
    public static void track(Context context) {
        // With no saved scan, getSavedTime gives 0, so the gap is the whole time since the epoch
        // and the reminder shows.
        long elapsedSeconds = (System.currentTimeMillis() - ExitDialogPrefs.getSavedTime(context)) / 1000;
        // 172800 is 2 * 24 * 3600; a gap of exactly two days does not trigger the reminder.
        if (elapsedSeconds > 172800) {
            ResidentNotifier.showScanReminder(context);
        }
    }
}
