/*
 * Every instance opens the same "lock_storage" preferences file and uses one key. So savePattern
 * and savePin write the same slot, checkPassword compares against whichever was saved last, and
 * isSetUp turns true once either has run.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the one lock secret, a pattern or a PIN; saving either replaces the one kept before.
 */
public class LockStorage {

    private static final String KEY_SECRET = "lock_secret";
    private final SharedPreferences prefs;

    private LockStorage(Context context) {
        prefs = context.getSharedPreferences("lock_storage", Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the preferences file, which the framework already caches.
     */
    public static LockStorage getInstance(Context context) {
        return new LockStorage(context);
    }

    public void savePattern(String pattern) {
        // commit writes before returning, so a check made right after sees the new secret.
        prefs.edit().putString(KEY_SECRET, pattern).commit();
    }

    public void savePin(String pin) {
        prefs.edit().putString(KEY_SECRET, pin).commit();
    }

    public boolean isSetUp() {
        return prefs.getString(KEY_SECRET, null) != null;
    }

    /**
     * True when the entry equals the kept secret; false while none is kept.
     */
    public boolean checkPassword(String entry) {
        String secret = prefs.getString(KEY_SECRET, null);
        // equals is called on the kept secret, so a null entry returns false.
        return secret != null && secret.equals(entry);
    }
}
