/*
 * Starts StartupServiceReceiver as a service with a fake memory reading, then sends it broadcasts
 * and reads which activity, if any, it starts. send broadcasts an intent, runs the main looper so
 * the receivers handle it and takes the next started activity, which is null when nothing started.
 * battery builds the battery changes with scale 100, so the level is already a percentage. The
 * settings screen's switches and radio buttons, clicked like a user would, decide whether the
 * charging screen and the low-battery warning appear.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatterySettingActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.ScreenActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.WarnDialogActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SlidingLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The running service turns the charger, the screen and the battery level into
 * the charging screen, the sliding lock screen and the low-battery warning.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupServiceReceiverTest {
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB in bytes, with 1000 MiB available, so 3000 of 4000 are in use and
        // ScreenActivity shows "75%".
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The loop below drains whatever activities the service started while starting, so later
        // reads see only the activities the test's broadcasts cause.
        Robolectric.buildService(StartupServiceReceiver.class).create().startCommand(0, 0);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each send reports only what that
     * one broadcast started.
     */
    private Intent send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent battery(int level, int status) {
        return send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /**
     * Activities started from a service or a receiver need FLAG_ACTIVITY_NEW_TASK, because no
     * activity task exists to start them in.
     */
    private static void assertOpens(Class<?> activity, Intent started) {
        assertEquals(activity.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void chargerOpensChargingScreenOnlyWithSmartCharge() {
        // With smart charge not yet switched on, plugging in starts nothing.
        assertNull(send(new Intent(Intent.ACTION_POWER_CONNECTED)));

        BatterySettingActivity settings = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        // The first click switches smart charge on; the click further down switches it off again.
        settings.findViewById(R.id.sw_smart_charge).performClick();
        Intent started = send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertOpens(ScreenActivity.class, started);

        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, started).setup().get();
        assertEquals("75%", ((TextView) screen.findViewById(R.id.tv_ram)).getText().toString());
        // The open charging screen takes the new level from the broadcast; the intent that battery
        // returns is not needed here.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("45%", ((TextView) screen.findViewById(R.id.tv_electricity)).getText().toString());

        settings.findViewById(R.id.sw_smart_charge).performClick();
        assertNull(send(new Intent(Intent.ACTION_POWER_CONNECTED)));
    }

    @Test
    public void screenOnOpensSlidingLockWhileSwitchIsOnAndSlidePastHalfClosesIt() {
        // Before the settings' switch is used, the lock follows the scan's password prompt.
        assertNull(send(new Intent(Intent.ACTION_SCREEN_ON)));
        PrefsHelper.setInt("JUSTONCE", app, 111);
        assertOpens(SlidingLockActivity.class, send(new Intent(Intent.ACTION_SCREEN_ON)));
        // Once used, the switch decides: CLICK 111 is off, 0 is on.
        PrefsHelper.setInt("MY_SETTING_ACTIVITY_LOCK", app, 111);
        PrefsHelper.setInt("CLICK", app, 111);
        assertNull(send(new Intent(Intent.ACTION_SCREEN_ON)));
        PrefsHelper.setInt("CLICK", app, 0);
        Intent started = send(new Intent(Intent.ACTION_SCREEN_ON));
        assertOpens(SlidingLockActivity.class, started);

        SlidingLockActivity lock = Robolectric.buildActivity(SlidingLockActivity.class, started).setup().get();
        View layout = lock.findViewById(R.id.sildingFinishLayout_lock);
        // slide computes its distances from the width, so the layout must already be laid out.
        assertTrue(layout.getWidth() > 0);
        // At 30% of the width the layout scrolls back to 0 and the lock stays; at 70% the lock
        // finishes.
        slide(layout, 0.3f);
        assertFalse(lock.isFinishing());
        assertEquals(0, layout.getScrollX());
        slide(layout, 0.7f);
        assertTrue(lock.isFinishing());
    }

    /**
     * Presses at x = 5, then makes five moves 10 ms apart, each adding a fifth of the distance.
     * With a width of 1000 and fraction 0.3, the finger ends at x = 305 and scrollX must be -300
     * within one pixel, because the layout scrolls against the finger. After UP, a second of
     * looper time lets the snap back or the close finish.
     */
    private static void slide(View layout, float fraction) {
        float distance = layout.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 150, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 5 + distance * i / 5, 150, 0));
        }
        assertEquals(-(int) distance, layout.getScrollX(), 1);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5 + distance, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void levelFallingToTheSetOneWarnsOnceAndOkOpensBatterySettings() {
        BatterySettingActivity settings = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        // Sets the warning level to 20.
        settings.findViewById(R.id.rb_level_20).performClick();

        // 21 is above the level, and 20 while charging is ignored; only 20 while discharging
        // warns, and the warning carries the level as low_power.
        assertNull(battery(21, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(battery(20, BatteryManager.BATTERY_STATUS_CHARGING));
        Intent started = battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertOpens(WarnDialogActivity.class, started);
        assertEquals(20, started.getIntExtra("low_power", 0));
        // The next drop to 19 does not warn again.
        assertNull(battery(19, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Only a charge brings the warning back.
        assertNull(battery(30, BatteryManager.BATTERY_STATUS_CHARGING));
        assertOpens(WarnDialogActivity.class, battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Switched off, it stays away.
        battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
        settings.findViewById(R.id.sw_low_battery).performClick();
        assertNull(battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING));

        // Opens the warning from the first intent, so its message shows the 20% carried in
        // low_power.
        WarnDialogActivity warn = Robolectric.buildActivity(WarnDialogActivity.class, started).setup().get();
        assertTrue(((TextView) warn.findViewById(R.id.tv_message)).getText().toString().contains("20%"));
        warn.findViewById(R.id.tv_ok).performClick();
        assertEquals(BatterySettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(warn.isFinishing());
    }
}
