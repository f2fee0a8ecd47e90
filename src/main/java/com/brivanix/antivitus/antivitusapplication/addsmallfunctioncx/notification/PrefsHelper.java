package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the file "antivirus_shared", and commit() writes synchronously before
 * returning.
 */
public class PrefsHelper {
    public static void setEqualEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putBoolean("show_equal_boolean", enabled);
        mEditor.commit();
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isEqualEnabled(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        boolean mFlag = preferences.getBoolean("show_equal_boolean", true);
        return mFlag;
    }

    public static void setEqualCount(Context context, int num) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putInt("show_equal_int", num);
        mEditor.commit();
    }

    /**
     * Defaults to 0; ControlResidentNotificationActivity reads 0 as "notification on".
     */
    public static int getEqualCount(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        int num = preferences.getInt("show_equal_int",0);
        return num;
    }

    public static void setString(String str,Context mContext,String str2) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putString(str,str2);
        mEditor.commit();
    }

    /**
     * Returns "" for a missing key, so an empty value and an absent one look the same.
     */
    public static String getString2(String str,Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        String str2 = preferences.getString(str,"");
        return str2;
    }

    public static void setInt(String str,Context mContext,int num) {
        SharedPreferences.Editor mEditor = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND).edit();
        mEditor.putInt(str,num);
        mEditor.commit();
    }

    /**
     * Returns 0 for a missing key.
     */
    public static int getInt2(String str,Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("antivirus_shared", Context.MODE_APPEND);
        int num = preferences.getInt(str,0);
        return num;
    }
}
