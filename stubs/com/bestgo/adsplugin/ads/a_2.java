// Stand-in for the ad plugin's a_2 (an ad service, not rebuilt): no ad is ever loaded and there
// is no ad view, so the callers' no-ad branches run.
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Ad view of a slot. */
    public View a(int slot) {
        return null;
    }

    /** Resume. */
    public void b() {
    }

    /** Whether a slot's ad is loaded. */
    public boolean b(int slot) {
        return false;
    }

    /** Pause. */
    public void c() {
    }

    /** Whether a slot's ad is ready. */
    public boolean c(int slot) {
        return false;
    }

    /** Show a slot's ad. */
    public void d(int slot) {
    }

    /** Request a slot's ad. */
    public void e(int slot) {
    }

    /** Native ad view. */
    public View j() {
        return null;
    }

    /** Whether the native ad is loaded. */
    public boolean k() {
        return false;
    }

    /** Load ads. */
    public void o() {
    }

    /** Banner view. */
    public View q() {
        return null;
    }
}
