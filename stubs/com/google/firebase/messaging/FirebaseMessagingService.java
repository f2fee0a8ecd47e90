// Stand-in for Firebase's messaging service (a push service, not rebuilt): a start with an intent
// delivers a message, its extras as data and the extra EXTRA_BODY as the notification body.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String EXTRA_BODY = "notification_body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!EXTRA_BODY.equals(key)) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            // This runs on the main thread, as Service.onStartCommand does, while Firebase calls
            // onMessageReceived on a background thread.
            onMessageReceived(new RemoteMessage(data, extras.getString(EXTRA_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
