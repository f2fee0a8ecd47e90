/*
 * Reaches SettingFragment the way a user does, through MainActivity's menu, and checks that each
 * switch's checked state and the value it stores move together. openSettings must run first in
 * every test: it sets the fragment field, runs pending main-looper work and clears recorded
 * service starts, so later assertions see only starts caused by clicks. click taps the switch's
 * row in the fragment's ListView and then reads the preference back, so the state it returns is
 * the one after the click. The tests cover plain toggling, state written before opening, and state
 * changed from other screens.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.support.v7.widget.ActionMenuView;
import android.widget.ListView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ControlResidentNotificationActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.MySettingActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service.DisplayNoticeService;
import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.StartupServiceReceiver;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatterySettingActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings item opens MySettingActivity; each of SettingFragment's switches flips what it
 * stores, and the notification switch restarts DisplayNoticeService.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Null until openSettings runs; each call replaces it with the fragment of a newly built
     * settings activity.
     */
    private SettingFragment fragment;

    private void openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ActionMenuView) main.findViewById(R.id.action_menu_view)).getMenu().performIdentifierAction(R.id.smart_charge, 0);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), settings.getComponent().getClassName());
        // The fragment is looked up by its container id, fl_setting, in the activity built from
        // the recorded intent.
        fragment = (SettingFragment) Robolectric.buildActivity(MySettingActivity.class, settings).setup().get()
                .getFragmentManager().findFragmentById(R.id.fl_setting);
        // Lets work posted while the screen starts run before any switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts made while opening would otherwise be returned first by getNextStartedService.
        shadowOf(app).clearStartedServices();
    }

    private TwoStatePreference preference(String key) {
        return (TwoStatePreference) fragment.findPreference(key);
    }

    private TwoStatePreference click(String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Assumes a preference's order equals its row position in the list; any extra row before
        // it would shift the click onto another switch.
        shadowOf(list).performItemClick(preference(key).getOrder());
        return preference(key);
    }

    @Test
    public void switchesStoreTheirStateAndRestartTheNotification() {
        openSettings();

        assertTrue(click("MY_SETTING_ACTIVITY_LOCK").isChecked());
        // Turning the lock switch on writes 111 under its own key while CLICK stays 0; turning it
        // off writes 111 to CLICK.
        assertEquals(111, PrefsHelper.getInt("MY_SETTING_ACTIVITY_LOCK", app));
        assertEquals(0, PrefsHelper.getInt("CLICK", app));
        assertFalse(click("MY_SETTING_ACTIVITY_LOCK").isChecked());
        assertEquals(111, PrefsHelper.getInt("CLICK", app));

        assertTrue(click("MY_SETTING_ACTIVITY_SMART").isChecked());
        assertTrue(prefs.getBoolean("smart_charge", false));
        assertFalse(click("MY_SETTING_ACTIVITY_SMART").isChecked());
        assertFalse(prefs.getBoolean("smart_charge", true));

        // The notification switch starts checked, so the first click turns it off; the equal count
        // reads 1 while off and 0 again once back on.
        assertFalse(click("MY_SETTING_ACTIVITY_TOGGLE").isChecked());
        assertFalse(PrefsHelper.isEqualEnabled(app));
        assertEquals(1, PrefsHelper.getEqualCount(app));
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(click("MY_SETTING_ACTIVITY_TOGGLE").isChecked());
        assertTrue(PrefsHelper.isEqualEnabled(app));
        assertEquals(0, PrefsHelper.getEqualCount(app));
        assertEquals(DisplayNoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one DisplayNoticeService start per click, none left over.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stateSetElsewhereShowsAndTheLockPromptInvertsTheLockSwitch() {
        // After the scan's lock prompt the lock screen is on: the first click turns it off.
        PrefsHelper.setInt("JUSTONCE", app, 122);
        PrefsHelper.setInt("MDFIVEACTIVITY", app, 111);
        prefs.edit().putBoolean("smart_charge", true).commit();
        openSettings();
        // State written before opening shows in both switches.
        assertTrue(preference("MY_SETTING_ACTIVITY_LOCK").isChecked());
        assertTrue(preference("MY_SETTING_ACTIVITY_SMART").isChecked());

        // From this state the first click leaves the lock switch unchecked, while from the default
        // state above it checked it.
        assertFalse(click("MY_SETTING_ACTIVITY_LOCK").isChecked());
        assertEquals(111, PrefsHelper.getInt("CLICK", app));
    }

    @Test
    public void switchesShowStateChangedOnOtherScreensAndOneTapTurnsItBackOn() {
        openSettings();
        click("MY_SETTING_ACTIVITY_SMART");
        // Each setting is turned off from its own screen: the battery settings switch, the
        // resident-notification button, and a password screen closed without setting one.
        Robolectric.buildActivity(BatterySettingActivity.class).setup().get().findViewById(R.id.sw_smart_charge).performClick();
        Robolectric.buildActivity(ControlResidentNotificationActivity.class).setup().get().findViewById(R.id.bt_control_noti_activity).performClick();
        Robolectric.buildActivity(SetPasswordActivity.class).setup().get().finish();

        // Opened again, so the switches are built from the stored values rather than from the
        // earlier fragment.
        openSettings();
        assertFalse(preference("MY_SETTING_ACTIVITY_LOCK").isChecked());
        assertFalse(preference("MY_SETTING_ACTIVITY_SMART").isChecked());
        assertFalse(preference("MY_SETTING_ACTIVITY_TOGGLE").isChecked());

        assertTrue(click("MY_SETTING_ACTIVITY_LOCK").isChecked());
        assertTrue(StartupServiceReceiver.isLockScreenOn(app));
        assertTrue(click("MY_SETTING_ACTIVITY_SMART").isChecked());
        assertTrue(prefs.getBoolean("smart_charge", false));
        assertTrue(click("MY_SETTING_ACTIVITY_TOGGLE").isChecked());
        assertTrue(PrefsHelper.isEqualEnabled(app));
    }
}
