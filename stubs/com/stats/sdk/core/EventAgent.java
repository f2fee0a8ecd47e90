// Stand-in for the stats SDK's EventAgent (an analytics service, not rebuilt): logs the event.
package com.stats.sdk.core;

import android.content.Context;
import android.util.Log;

public class EventAgent {
    public static void onEvent(Context context, String event) {
        Log.d("EventAgent", event);
    }
}
