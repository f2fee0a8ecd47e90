// Stand-in for the ad plugin's AdManager (an ad service, not rebuilt): loads nothing.
package com.bestgo.adsplugin.ads;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAds() {
    }

    public void resume() {
    }

    public void pause() {
    }
}
