// Stand-in for the ad plugin's StatsTracker (an analytics service, not rebuilt): logs the event.
package com.bestgo.adsplugin.ads.stats;

import android.content.Context;
import android.util.Log;

public class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();

    public static StatsTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String category, String action, String label) {
        Log.d("StatsTracker", category + "/" + action + "/" + label);
    }
}
