/*
 * A started service that owns one receiver for its whole life, registered in onCreate and removed
 * in onDestroy. Every matching broadcast runs on the main thread through onReceive, which branches
 * on the action and opens the chosen screen in a new task through open. START_STICKY has the
 * system recreate the service after it is killed, which registers the receiver again and resets
 * warned.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatterySettingActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.ScreenActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.WarnDialogActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SlidingLockActivity;

/**
 * Watches, while it runs, the screen turning on (sliding lock screen), the charger being connected
 * (charging screen) and the battery level (low-battery warning). These broadcasts reach only
 * receivers registered in code, so they are registered here and not in the manifest.
 */
public class StartupServiceReceiver extends Service {

    /**
     * Set once the warning has been shown; cleared when the battery charges again.
     */
    private boolean warned;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returned for every start, including a restart with a null intent, since the intent is
        // never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started, as AntiVirusApplication does.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The settings' lock switch as SettingFragment keeps it: once the switch has been used
     * (MY_SETTING_ACTIVITY_LOCK 111) it is on while CLICK is 0; before that it is on once the scan's
     * password prompt has been shown (JUSTONCE not 0).
     */
    public static boolean isLockScreenOn(Context context) {
        // Worked through: LOCK 111 with CLICK 0 is on, and with CLICK 1 off. Without 111, any
        // non-zero JUSTONCE turns it on.
        if (PrefsHelper.getInt("MY_SETTING_ACTIVITY_LOCK", context) == 111) {
            return PrefsHelper.getInt("CLICK", context) == 0;
        }
        return PrefsHelper.getInt("JUSTONCE", context) != 0;
    }

    private void open(Class<?> activity, int lowPower) {
        Intent intent = new Intent(this, activity);
        // NEW_TASK is needed because the start comes from a service, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the warning passes a level. A 0 adds no low_power extra.
        if (lowPower > 0) {
            intent.putExtra("low_power", lowPower);
        }
        startActivity(intent);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (isLockScreenOn(context)) {
                    open(SlidingLockActivity.class, 0);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("smart_charge", false)) {
                    open(ScreenActivity.class, 0);
                }
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Charging or full clears the flag, so the next discharge below the level warns
                // again.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    warned = false;
                } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING && !warned
                        && BatterySettingActivity.isWarningOn(context)) {
                    int level = BatterySettingActivity.getWarningLevel(context);
                    // Level over scale gives a percentage: 45 of 100 gives 45. With warning level
                    // 50, 45 <= 50 opens the warning once, and warned stops repeats on the
                    // following broadcasts.
                    int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                            / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (percent <= level) {
                        warned = true;
                        open(WarnDialogActivity.class, level);
                    }
                }
            }
        }
    };
}
