/*
 * Static accessors over the shared preferences file antivirus_shared, which is opened anew on
 * every call. Each setter commits synchronously, so the value is stored when the call returns. The
 * boolean and count pair holds the state that ControlResidentNotificationActivity toggles. The
 * generic string and int accessors write into the same file, so a key named show_equal_boolean or
 * show_equal_int would overwrite that state.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void setEqualEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putBoolean("show_equal_boolean", enabled);
        mEditor.commit();
    }

    public static boolean isEqualEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // Defaults to true when nothing has been stored yet.
        return preferences.getBoolean("show_equal_boolean", true);
    }

    public static void setEqualCount(Context context, int num) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putInt("show_equal_int", num);
        mEditor.commit();
    }

    public static int getEqualCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // Defaults to 0, which sends ControlResidentNotificationActivity into its turn-off branch.
        return preferences.getInt("show_equal_int",0);
    }

    public static void setString(String key,Context context,String value) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putString(key,value);
        mEditor.commit();
    }

    public static String getString(String key,Context context){
        SharedPreferences preferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        // A missing key returns the given default rather than null, here and in getInt below.
        return preferences.getString(key,"");
    }

    public static void setInt(String key,Context context,int value) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putInt(key,value);
        mEditor.commit();
    }

    public static int getInt(String key,Context context){
        SharedPreferences preferences = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        return preferences.getInt(key,0);
    }
}
