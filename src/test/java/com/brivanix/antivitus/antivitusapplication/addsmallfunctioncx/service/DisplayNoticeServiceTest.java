/*
 * Runs DisplayNoticeService under Robolectric and inspects the notification it posts under id 1100
 * by inflating its RemoteViews into real views. deviceMemory fixes the memory numbers before each
 * test, runService builds a fresh service and delivers one start, and notificationRow reads
 * whatever notification currently has that id, so it reflects the latest run. assertLeadsTo taps a
 * view of the row and follows the screen it opens to the final target. The stored last scan time
 * and the sticky battery broadcast feed the icons.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ControlResidentNotificationActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resident notification under id 1100 with its memory ring, battery icon and stale-scan
 * marker; its row and icons lead to main, clean, scan and battery; switched off it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayNoticeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void deviceMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 20 gives MiB: 4000 total and 1000 available, so 3000 of 4000, 75 %, are in
        // use.
        info.totalMem = 4000L << 20;
        info.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private void runService() {
        // Each call makes a new service instance and passes flags 0 and start id 1 to
        // onStartCommand.
        Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
    }

    private View notificationRow() {
        // apply inflates the RemoteViews inside a parent so the views and their click handlers can
        // be inspected like a normal layout.
        return shadowOf(manager).getNotification(1100).contentView.apply(app, new FrameLayout(app));
    }

    private int imageRes(View row, int id) {
        // Reads which drawable resource was loaded into the ImageView.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the view and follows the pass-through screen it opens. */
    private void assertLeadsTo(View row, int id, Class<?> target, String extra) throws Exception {
        row.findViewById(id).performClick();
        Intent transition = shadowOf(app).getNextStartedActivity();
        // Building the pass-through activity through setup lets it start the real target, recorded
        // as the next start.
        Robolectric.buildActivity(Class.forName(transition.getComponent().getClassName()).asSubclass(Activity.class), transition).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        // The default 1 makes a missing extra fail; only the value 11 passes.
        assertEquals(11, next.getIntExtra(extra, 1));
    }

    @Test
    public void notificationShowsItsIconsAndIsSwitchedOff() throws Exception {
        // Sent sticky, so registering for battery changes after this still returns level 55; the
        // test expects the battery_cx_60 icon for it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 55));
        runService();

        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
        assertTrue((shadowOf(manager).getNotification(1100).flags & Notification.FLAG_NO_CLEAR) != 0);
        View row = notificationRow();
        assertNotNull(((ImageView) row.findViewById(R.id.remote_iv1)).getDrawable());
        assertEquals(R.drawable.battery_cx_60, imageRes(row, R.id.remote_iv3));
        // No last scan time has been saved in this test, and the stale marker is expected.
        assertEquals(R.drawable.red_oval_shape, imageRes(row, R.id.remote_iv4));
        assertLeadsTo(row, R.id.rl_remote, MainActivity.class, "long_dispaly_notication_ma");
        assertLeadsTo(row, R.id.remote_iv1, CleanMemoryActivity.class, "long_dispaly_notication_cl");
        assertLeadsTo(row, R.id.remote_iv2, MD5Activity.class, "long_dispaly_notication_md");
        assertLeadsTo(row, R.id.remote_iv3, BatteryMainActivity.class, "long_dispaly_notication_bt");

        // Opened as the system's notification settings open it.
        Intent settings = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES).setPackage(app.getPackageName());
        assertEquals(ControlResidentNotificationActivity.class.getName(), app.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        ControlResidentNotificationActivity control = Robolectric.buildActivity(ControlResidentNotificationActivity.class, settings).setup().get();
        Button button = (Button) control.findViewById(R.id.bt_control_noti_activity);
        assertEquals(app.getString(R.string.turn_off), button.getText().toString());
        // Cleared so the next started service is the one the button causes.
        shadowOf(app).clearStartedServices();
        button.performClick();
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runService();
        // A run after switching off leaves no notification under 1100.
        assertNull(shadowOf(manager).getNotification(1100));
    }

    @Test
    public void staleScanMarkerFollowsTheLastScan() {
        // A scan one minute ago counts as recent and clears the marker.
        ExitDialogPrefs.saveLastScanTime(app, System.currentTimeMillis() - 60000);
        runService();
        assertEquals(R.drawable.shape_bg, imageRes(notificationRow(), R.id.remote_iv4));

        // Thirty days: more than an int of milliseconds.
        ExitDialogPrefs.saveLastScanTime(app, System.currentTimeMillis() - 30 * 24 * 3600 * 1000L);
        runService();
        assertEquals(R.drawable.red_oval_shape, imageRes(notificationRow(), R.id.remote_iv4));
    }
}
