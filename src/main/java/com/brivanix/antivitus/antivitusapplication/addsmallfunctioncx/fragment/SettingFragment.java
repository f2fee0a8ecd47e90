/*
 * Settings screen with three switches: lock screen, the smart_charge flag, and the resident
 * notification. onCreate inflates setting_activity_preference, then looks up the switches by key
 * and registers this fragment as their click listener, in that order, because binding needs the
 * lookups. onStart sets each switch from stored preferences, and onPreferenceClick flips the
 * matching stored state and sends an analytics and a log event for the new direction. The
 * notification switch also starts DisplayNoticeService so it redraws from the new settings.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service.DisplayNoticeService;
import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.StartupServiceReceiver;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Host activity captured in onCreate; every preference access and the service start go through
     * it, so these calls assume the fragment is attached.
     */
    private Activity activity;
    private SwitchPreference lockSwitch;
    private SwitchPreference toggleSwitch;
    private SwitchPreference smartSwitch;
    private int clickState =0;
    /**
     * Never changed in this class, so both smart-switch branches write 0 to
     * CONTROL_SCREEN_ACTIVITY.
     */
    private int controlValue =0;
    /**
     * Starts at 0 for each fragment instance; an off click stores it plus one, so the stored count
     * is at least 1, and an on click stores 0.
     */
    private int toggleCount = 0;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        addPreferencesFromResource(R.xml.setting_activity_preference);
        setup();
    }
    private void setup() {
        findPreferences();
        bindListeners();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart so the switches hold their stored states before the screen is
        // shown, and again on every return to the screen.
        syncSwitchStates();
        super.onStart();

    }
    /**
     * Each key must name a SwitchPreference of the material preferences library in the XML; a
     * missing key gives null and bindListeners throws, and another type fails the cast.
     */
    private void findPreferences() {
        preferenceScreen = getPreferenceScreen();
        lockSwitch = (SwitchPreference) preferenceScreen.findPreference("MY_SETTING_ACTIVITY_LOCK");
        smartSwitch = (SwitchPreference) preferenceScreen.findPreference("MY_SETTING_ACTIVITY_SMART");
        toggleSwitch = (SwitchPreference) preferenceScreen.findPreference("MY_SETTING_ACTIVITY_TOGGLE");

    }
    private void bindListeners() {
        lockSwitch.setOnPreferenceClickListener(this);
        smartSwitch.setOnPreferenceClickListener(this);
        toggleSwitch.setOnPreferenceClickListener(this);
    }
    private void syncSwitchStates() {
        // Each switch shows the state that the app acts on, on or off, so that a click's flip of
        // the stored state and of the switch agree.
        int mdFiveActivity = PrefsHelper.getInt("MDFIVEACTIVITY",activity);
        // A nonzero MDFIVEACTIVITY is reset to 0 on each start; a stored 0 is left without a
        // write.
        if(mdFiveActivity !=0){
            PrefsHelper.setInt("MDFIVEACTIVITY", activity, 0);
        }
        lockSwitch.setChecked(StartupServiceReceiver.isLockScreenOn(activity));
        boolean smartCharge = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);
        smartSwitch.setChecked(smartCharge);
        // Shown as on only while the stored count is 0, matching the toggle branch, which stores a
        // nonzero count when turning it off.
        toggleSwitch.setChecked(PrefsHelper.getEqualCount(activity) == 0);
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("MY_SETTING_ACTIVITY_LOCK")) {
            // Written on every lock click; if FIRST_CLICK holds neither 0 nor 1, nothing else
            // changes but the click still counts as handled.
            PrefsHelper.setInt("MY_SETTING_ACTIVITY_LOCK", activity, 111);
            // FIRST_CLICK 在 0 和 1 之间切换
            int firstClick = PrefsHelper.getInt("FIRST_CLICK", activity);
            int justOnce = PrefsHelper.getInt("JUSTONCE", activity);
            int click = PrefsHelper.getInt("CLICK", activity);
            // The direction depends on both FIRST_CLICK and JUSTONCE: with JUSTONCE 0, FIRST_CLICK
            // 0 logs 打开, sets ALL_FIRST 111 and stores CLICK 0, while FIRST_CLICK 1 logs 关闭 and
            // stores CLICK 111; a nonzero JUSTONCE swaps the logged direction and CLICK value. For
            // example FIRST_CLICK 0 with JUSTONCE 1 sets FIRST_CLICK to 1, logs 关闭 and stores
            // CLICK 111.
            if (firstClick == 0) {
                clickState =1;
                PrefsHelper.setInt("FIRST_CLICK", activity, clickState);//存到FIRST_CLICK里
                if (justOnce == 0) {
                    PrefsHelper.setInt("ALL_FIRST", activity, 111);
                    PrefsHelper.setInt("CLICK", activity, 0);//存0
                    AnalyticsTracker.getInstance(activity).sendEvent("锁屏界面","打开");
                    EventLogger.getInstance(activity).logEvent("锁屏界面","打开");
                }else{
                    AnalyticsTracker.getInstance(activity).sendEvent("锁屏界面","关闭");
                    EventLogger.getInstance(activity).logEvent("锁屏界面","关闭");
                    PrefsHelper.setInt("CLICK", activity, 111);
                }
            } else if (firstClick == 1) {
                clickState =0;
                PrefsHelper.setInt("FIRST_CLICK", activity, clickState);//存到FIRST_CLICK里
                if (justOnce == 0) {
                    AnalyticsTracker.getInstance(activity).sendEvent("锁屏界面","关闭");
                    EventLogger.getInstance(activity).logEvent("锁屏界面","关闭");
                    PrefsHelper.setInt("CLICK", activity,111);
                }else{
                    AnalyticsTracker.getInstance(activity).sendEvent("锁屏界面","打开");
                    EventLogger.getInstance(activity).logEvent("锁屏界面","打开");
                    PrefsHelper.setInt("CLICK", activity, 0);//存0
                }
            }

        }else if(key.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")){
            int controlActivity = PrefsHelper.getInt("CONTROL_SCREEN_ACTIVITY", AntiVirusApplication.appContext);
            boolean smartCharge = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false);//true-打开

            // Both branches flip smart_charge the same way, logging 打开 when it was false and 关闭
            // when true; commit writes synchronously, so the next onStart reads the new value.
            if (controlActivity == 0) {
                clickState =1;
                PrefsHelper.setInt("CONTROL_SCREEN_ACTIVITY", activity, controlValue);
                if (!smartCharge) {//当上次关闭的情况下，相当于重新打开
                    AnalyticsTracker.getInstance(activity).sendEvent("充电锁屏","打开");
                    EventLogger.getInstance(activity).logEvent("充电锁屏","打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                }else{
                    AnalyticsTracker.getInstance(activity).sendEvent("充电锁屏","关闭");
                    EventLogger.getInstance(activity).logEvent("充电锁屏","关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            } else {
                clickState =0;
                PrefsHelper.setInt("CONTROL_SCREEN_ACTIVITY", activity, controlValue);
                if(!smartCharge){
                    AnalyticsTracker.getInstance(activity).sendEvent("充电锁屏","打开");
                    EventLogger.getInstance(activity).logEvent("充电锁屏","打开");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
                }else{
                    AnalyticsTracker.getInstance(activity).sendEvent("充电锁屏","关闭");
                    EventLogger.getInstance(activity).logEvent("充电锁屏","关闭");
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", false).commit();
                }
            }
        }else if(key.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")) {
            // A count of 0 means the notification switch is on, so a click turns it off by storing
            // a nonzero count and clearing the enabled flag; any nonzero count turns it back on
            // with count 0 and the flag set. Either way the started service's onStartCommand
            // rereads both values.
            int equalCount = PrefsHelper.getEqualCount(activity);
            if (equalCount == 0) {
                AnalyticsTracker.getInstance(activity).sendEvent("控制常驻通知栏","关闭");
                EventLogger.getInstance(activity).logEvent("控制常驻通知栏","关闭");
                ++toggleCount;
                PrefsHelper.setEqualCount(activity,toggleCount);
                PrefsHelper.setEqualEnabled(activity,false);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                activity.startService(intent);
            } else {
                AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("控制常驻通知栏","打开");
                EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("控制常驻通知栏","打开");
                toggleCount = 0;
                PrefsHelper.setEqualCount(activity,toggleCount);
                PrefsHelper.setEqualEnabled(activity,true);
                Intent intent = new Intent(activity, DisplayNoticeService.class);
                activity.startService(intent);
            }

        } else {
            return false;
        }
        return true;
    }
}
