/*
 * Three controls, each restored from the default shared preferences and written back with commit
 * on every change. The static isWarningOn and getWarningLevel give StartupServiceReceiver the same
 * keys and defaults this screen uses. Both sides therefore agree even before the user first opens
 * the screen.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

/**
 * Battery settings: the smart-charge switch (the charging screen, smart_charge as MainActivity and
 * SettingFragment keep it) and the low-battery warning with its level.
 */
public class BatterySettingActivity extends UnLockActivity {

    private static final String KEY_WARNING = "low_battery_warning";
    private static final String KEY_WARNING_LEVEL = "low_battery_level";

    /**
     * On by default, so the receiver warns at the saved level until the switch is turned off.
     */
    public static boolean isWarningOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WARNING, true);
    }

    /**
     * 50 by default, the level WarnDialogActivity shows without an extra.
     */
    public static int getWarningLevel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_WARNING_LEVEL, 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_setting);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Switch smartCharge = (Switch) findViewById(R.id.sw_smart_charge);
        // The state is restored before the listener is attached, so restoring it does not trigger
        // a write.
        smartCharge.setChecked(preferences.getBoolean("smart_charge", false));
        smartCharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("smart_charge", isChecked).commit();
            }
        });

        Switch warning = (Switch) findViewById(R.id.sw_low_battery);
        warning.setChecked(isWarningOn(this));
        warning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean(KEY_WARNING, isChecked).commit();
            }
        });

        // Each choice carries its level as its tag.
        final RadioGroup levels = (RadioGroup) findViewById(R.id.rg_low_battery_level);
        // The saved level is found by its tag text: 50 finds the choice tagged "50". If no choice
        // carries that tag, none is checked.
        View current = levels.findViewWithTag(String.valueOf(getWarningLevel(this)));
        if (current != null) {
            // check runs before the listener is set, so restoring the saved choice writes nothing.
            levels.check(current.getId());
        }
        levels.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag must be a numeric string. It becomes the level that the receiver
                // compares the battery percentage against.
                int level = Integer.parseInt((String) group.findViewById(checkedId).getTag());
                preferences.edit().putInt(KEY_WARNING_LEVEL, level).commit();
            }
        });
    }
}
