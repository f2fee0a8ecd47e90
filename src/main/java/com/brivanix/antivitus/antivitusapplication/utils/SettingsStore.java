/*
 * Stores each boolean beside a companion key_expiry timestamp in the private settings_store file.
 * A read at or past the expiry returns the caller's default, so a value lapses without being
 * deleted.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that hold for a number of minutes and then read as the default again.
 */
public class SettingsStore {
    private final SharedPreferences preferences;

    private SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        return new SettingsStore(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A missing expiry reads as 0, so a key that was never written always returns defValue;
        // the value lapses at the exact expiry millisecond.
        if (System.currentTimeMillis() >= preferences.getLong(key + "_expiry", 0)) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value, int minutes) {
        preferences.edit().putBoolean(key, value)
                .putLong(key + "_expiry", System.currentTimeMillis() + minutes * 60000L).commit();
    }
}
