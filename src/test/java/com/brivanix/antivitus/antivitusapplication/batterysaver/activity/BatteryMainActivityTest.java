/*
 * Sends a sticky battery broadcast, opens the battery page through TransitionBtActivity's started
 * intent, then checks the page's labels before and after a new battery broadcast and the click on
 * its settings button. battery uses scale 50, so level 45 is shown as 90% and level 10 as 20%.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.TransitionBtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification's battery icon opens the battery page, which shows the sticky battery
 * state, follows its changes and opens the battery settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryMainActivityTest {

    /**
     * Temperature is in tenths of a degree Celsius and voltage is in millivolts, so 312 reads as
     * 31.2 °C and 4150 as 4.15 V.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4150);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBatteryStateAndOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent as sticky, so the page's receiver gets this state as soon as it registers, before
        // any new broadcast.
        app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING));
        Robolectric.buildActivity(TransitionBtActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        // TransitionBtActivity starts the page with this extra set to 11, and the page is built
        // from that same intent.
        assertEquals(11, started.getIntExtra("long_dispaly_notication_bt", 0));
        BatteryMainActivity page = Robolectric.buildActivity(BatteryMainActivity.class, started).setup().get();

        assertEquals("90%", text(page, R.id.tv_battery_level));
        assertEquals("Status: Charging", text(page, R.id.tv_battery_status));
        assertEquals("Health: Good", text(page, R.id.tv_battery_health));
        assertEquals("Temperature: 31.2 °C", text(page, R.id.tv_battery_temperature));
        assertEquals("Voltage: 4.15 V", text(page, R.id.tv_battery_voltage));

        // An ordinary broadcast is delivered only when the main looper runs, so the idle comes
        // before the checks.
        app.sendBroadcast(battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20%", text(page, R.id.tv_battery_level));
        assertEquals("Status: Discharging", text(page, R.id.tv_battery_status));

        page.findViewById(R.id.btn_battery_setting).performClick();
        assertEquals(BatterySettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
