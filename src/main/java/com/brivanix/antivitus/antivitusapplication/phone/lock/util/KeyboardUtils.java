/*
 * Hides the soft keyboard for the activity's focused view through InputMethodManager and returns
 * that call's result; with no focused view, it does nothing and returns false.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {
    public static boolean hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }
}
