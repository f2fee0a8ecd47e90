/*
 * Wraps the private photo_lock SharedPreferences file and writes each change synchronously with
 * commit. getInstance builds a new wrapper on every call instead of caching one.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The photo vault's settings: the new-photo badge and the time of the gallery's last look.
 */
public class PhotoLockPrefs {
    private final SharedPreferences preferences;

    private PhotoLockPrefs(Context context) {
        preferences = context.getSharedPreferences("photo_lock", Context.MODE_PRIVATE);
    }

    public static PhotoLockPrefs getInstance(Context context) {
        // Uses the application context, so the wrapper keeps no reference to the calling activity
        // or service.
        return new PhotoLockPrefs(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes to disk before returning, so the value is stored once the call ends.
        preferences.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
