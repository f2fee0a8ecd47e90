/*
 * Keeps a process-wide singleton whose sendEvent overloads all end in one info-level log line of
 * the form category | action | label.
 */
package com.brivanix.antivitus.antivitusapplication.util;

import android.content.Context;
import android.util.Log;

/**
 * The screens' event tracker. The analytics service behind it is not available here, so each
 * event is written to the log with its category, action and label.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendEvent(String category, String action) {
        // An omitted label is written as null.
        sendEvent(category, action, null);
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    public void sendBackgroundEvent(String category, String action) {
        // Background events differ only by the fixed label background.
        sendEvent(category, action, "background");
    }
}
