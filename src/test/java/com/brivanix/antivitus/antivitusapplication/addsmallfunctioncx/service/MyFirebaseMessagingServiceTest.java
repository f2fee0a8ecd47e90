/*
 * Delivers intents to MyFirebaseMessagingService as a push would and checks the service starts and
 * notifications that follow. receive clears recorded service starts, builds the messaging service
 * with the given intent and runs one start, then returns the first service the message started, or
 * null. Whether GalleryService counts as running is set through the ActivityManager shadow's list
 * of running services.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.activity.WelcomeActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.GalleryService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * A push message starts GalleryService when it is not running; a notification message shows
 * a notification that opens the app; the token is logged.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Intent receive(Intent message) {
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void dataMessageStartsGalleryServiceUnlessItRuns() {
        // Carries only a data extra, so no notification is expected.
        Intent data = new Intent().putExtra("photos", "check");
        assertEquals(GalleryService.class.getName(), receive(data).getComponent().getClassName());
        assertNull(shadowOf(manager).getNotification(0));
        // The token is expected in the EventLogger log output of this run.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(item -> item.msg.contains(token)));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GalleryService.class);
        // With GalleryService listed as running, the same message must start no service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertNull(receive(data));
    }

    @Test
    public void notificationMessageShowsNotificationThatOpensTheApp() {
        // EXTRA_BODY makes this a notification message; GalleryService still starts because it is
        // not listed as running.
        Intent gallery = receive(new Intent().putExtra(FirebaseMessagingService.EXTRA_BODY, "New photos to protect"));
        assertEquals(GalleryService.class.getName(), gallery.getComponent().getClassName());

        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New photos to protect", shadowOf(notification).getContentText().toString());
        // The PendingIntent's saved intent shows what a tap on the notification opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
    }
}
