/*
 * Sets the saved last-scan time just either side of the two-day limit, starts the main screen, and
 * looks for notification 256. When the scan is stale, the reminder's content Intent is replayed
 * into ExcessiveActivity, which must forward to MD5Activity with dispaly_notication set to 11.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ExcessiveActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's start reminds of a scan that is more than two days old; the reminder
 * opens the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStartTrackerTest {
    /**
     * Milliseconds in a day, 86400000, held as a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void staleScanPostsReminderThatOpensTheScan() {
        // Two days and one minute ago, just past the limit.
        ExitDialogPrefs.saveLastScanTime(app, System.currentTimeMillis() - 2 * DAY - 60000);
        Robolectric.buildActivity(MainActivity.class).setup();

        Notification reminder = shadowOf(manager).getNotification(256);
        // The Intent saved in the reminder's PendingIntent is what a tap would send.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(ExcessiveActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(ExcessiveActivity.class, tap).setup();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        // The default of 1 differs from 11, so a missing extra fails the check.
        assertEquals(11, scan.getIntExtra("dispaly_notication", 1));
    }

    @Test
    public void recentScanPostsNoReminder() {
        // One minute short of two days, so no reminder with that id is posted.
        ExitDialogPrefs.saveLastScanTime(app, System.currentTimeMillis() - 2 * DAY + 60000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(manager).getNotification(256));
    }
}
