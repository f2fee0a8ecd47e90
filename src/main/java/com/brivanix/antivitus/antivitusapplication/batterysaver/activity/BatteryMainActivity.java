/*
 * Fills one ring and five text views from battery broadcasts. The receiver is registered only
 * between onResume and onPause, and registering returns the last sticky broadcast, so the page
 * fills at once instead of waiting for a change. showBattery turns the raw extras into a percent,
 * status and health names, and scaled units. onStart also logs an analytics event when the
 * notification opened the page.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

/**
 * Battery page: level, charging state, health, temperature and voltage, taken from the sticky
 * BATTERY_CHANGED broadcast and kept current while the page is shown.
 */
public class BatteryMainActivity extends UnLockActivity {

    /**
     * Looked up once in onCreate. showBattery writes to all of them, so it only runs after
     * onCreate, from onResume or the receiver.
     */
    private ColorfulRingProgressView mCrpvBattery;
    private TextView mTvLevel;
    private TextView mTvStatus;
    private TextView mTvHealth;
    private TextView mTvTemperature;
    private TextView mTvVoltage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_main);
        mCrpvBattery = (ColorfulRingProgressView) findViewById(R.id.crpv_battery);
        mTvLevel = (TextView) findViewById(R.id.tv_battery_level);
        mTvStatus = (TextView) findViewById(R.id.tv_battery_status);
        mTvHealth = (TextView) findViewById(R.id.tv_battery_health);
        mTvTemperature = (TextView) findViewById(R.id.tv_battery_temperature);
        mTvVoltage = (TextView) findViewById(R.id.tv_battery_voltage);
        // Opens BatterySettingActivity, whose switches StartupServiceReceiver reads; this page
        // does not use them.
        findViewById(R.id.btn_battery_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryMainActivity.this, BatterySettingActivity.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The notification's battery icon opens this page with the extra 11.
        if (getIntent().getIntExtra("long_dispaly_notication_bt", 1) == 11) {
            // The same event goes to both trackers. With the default of 1, any other launch logs
            // nothing.
            AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("常驻通知栏", "点击电量");
            EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击电量");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BATTERY_CHANGED is sticky: registering hands over the last value at once.
        Intent sticky = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            showBattery(sticky);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so a hidden page gets no updates and no
        // receiver is left registered once the activity is gone.
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBattery(intent);
        }
    };

    private void showBattery(Intent intent) {
        // Level over scale as a percentage: level 80 of scale 100 gives 80, shown as "80%" and on
        // the ring. Integer division rounds down.
        int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        mTvLevel.setText(percent + "%");
        mCrpvBattery.setPercent(percent);
        // Status and health codes become names through pick: BATTERY_STATUS_CHARGING, which is 2,
        // picks the second status name.
        mTvStatus.setText(getString(R.string.battery_status, pick(R.array.battery_status_names,
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN))));
        mTvHealth.setText(getString(R.string.battery_health, pick(R.array.battery_health_names,
                intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN))));
        // Temperature comes in tenths of a degree Celsius, voltage in millivolts.
        mTvTemperature.setText(getString(R.string.battery_temperature,
                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
        // Worked scaling: 315 becomes 31.5 degrees and 4200 becomes 4.2 volts, both passed to the
        // format strings as floats.
        mTvVoltage.setText(getString(R.string.battery_voltage,
                intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f));
    }

    /**
     * The names follow BatteryManager's constants, which start at 1 (unknown).
     */
    private String pick(int arrayId, int constant) {
        String[] names = getResources().getStringArray(arrayId);
        // A constant from 1 to the array length maps to index constant - 1. Anything else, such as
        // 0 or a code the array has no name for, falls back to the first name.
        return names[constant >= 1 && constant <= names.length ? constant - 1 : 0];
    }
}
