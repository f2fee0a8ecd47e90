/*
 * Turns millisecond timestamps into display strings in the default locale and time zone.
 */
package com.brivanix.antivitus.antivitusapplication.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and date texts of the lock screens and the scan.
 */
public class TimeFormatter {
    public static String formatTime(long time) {
        // Creates a new formatter on each call, since SimpleDateFormat instances are not
        // thread-safe; the pattern uses a 24-hour clock, for example 21:05.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(Context context, long time, boolean withWeekday) {
        // Shows month and day without the year; withWeekday adds the weekday name.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        if (withWeekday) {
            flags |= DateUtils.FORMAT_SHOW_WEEKDAY;
        }
        return DateUtils.formatDateTime(context, time, flags);
    }
}
