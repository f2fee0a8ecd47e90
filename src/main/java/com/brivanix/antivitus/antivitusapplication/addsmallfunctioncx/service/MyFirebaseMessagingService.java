/*
 * Handles incoming FCM messages by waking GalleryService and surfacing notification payloads. The
 * data payload and the notification payload are checked separately; for each one present an event
 * is logged and, if GalleryService is not running, a wake event is sent and the service started. A
 * notification payload also posts a local notification with its body that opens WelcomeActivity.
 * Every message, even one with neither payload, ends by logging the current token as a user_id
 * event.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.activity.WelcomeActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.ResidentNotifier;
import com.brivanix.antivitus.antivitusapplication.photo.lock.GalleryService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            EventLogger.getInstance(this).logEvent("FCM通知","接收到data");
            // A message with both payloads runs both checks; startService returns before the
            // service runs, so the second check may also start it and log a second wake event.
            if(!ResidentNotifier.isServiceRunning(this, GalleryService.class.getName())){
                AnalyticsTracker.getInstance(this).sendBackgroundEvent("FCM唤醒","FCMdata唤醒");
                EventLogger.getInstance(this).logEvent("FCM唤醒","FCMdata唤醒");
                Intent intent = new Intent(MyFirebaseMessagingService.this, GalleryService.class);
                startService(intent);
            }
        }

        if (remoteMessage.getNotification() != null) {
            EventLogger.getInstance(this).logEvent("FCM通知","接收到消息");
            if(!ResidentNotifier.isServiceRunning(this, GalleryService.class.getName())){
                AnalyticsTracker.getInstance(this).sendBackgroundEvent("FCM唤醒","FCM唤醒");
                EventLogger.getInstance(this).logEvent("FCM唤醒","FCM唤醒");
                Intent intent = new Intent(MyFirebaseMessagingService.this, GalleryService.class);
                startService(intent);
            }
            showNotification(remoteMessage.getNotification().getBody());
        }

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        EventLogger.getInstance(this).logEvent("user_id",refreshedToken);
    }

    private void showNotification(String message) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP removes any activities above an existing WelcomeActivity in its task, so the
        // tap lands on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every message, and FLAG_ONE_SHOT lets the PendingIntent be
        // sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.san_cx)
                .setLargeIcon(BitmapFactory.decodeResource(AntiVirusApplication.appContext.getResources(), R.drawable.ic_launcher_cx))
                .setContentTitle(getResources().getString(R.string.activity_remote_antivirus_text))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0, so each new notification replaces this service's previous one instead of
        // stacking; setAutoCancel removes it when tapped.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
