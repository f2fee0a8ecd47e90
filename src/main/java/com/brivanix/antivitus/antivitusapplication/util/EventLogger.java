/*
 * Keeps a lazily created singleton whose logEvent overloads write category | action | label to the
 * info log under its own tag.
 */
package com.brivanix.antivitus.antivitusapplication.util;

import android.content.Context;
import android.util.Log;

/**
 * The screens' event logger. The analytics service behind it is not available here, so each
 * event is written to the log with its category, action and label.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static EventLogger instance;

    private EventLogger() {
    }

    /**
     * Synchronized, so only one instance is ever created.
     */
    public static synchronized EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        // An omitted label is written as null.
        logEvent(category, action, null);
    }

    public void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }
}
