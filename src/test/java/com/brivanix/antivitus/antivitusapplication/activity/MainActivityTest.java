/*
 * Drives MainActivity under Robolectric and checks the smart-charge offer, the menu and the rating
 * dialog through the preferences, toasts, dialogs and started intents they leave behind. open
 * builds the activity through setup; openAndWait also advances the main looper so delayed work has
 * run. Menu items are tapped through clickMenu, which reads the next recorded activity start, and
 * installStore registers a handler for market: links so the store path can be told apart from the
 * web fallback. pressBack reads the latest dialog after Back, which is how the rating dialog is
 * reached.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.MySettingActivity;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The smart-charge offer, the main menu and the rating dialog on back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these default preferences start empty in
     * every test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MainActivity openAndWait() {
        MainActivity main = open();
        // Moves the main looper's clock 1.6 s ahead and runs whatever falls due; the offer's views
        // are looked up only after this, so the offer is expected within that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return main;
    }

    @Test
    public void smartChargeOfferOpensOnceAndIsNotOfferedAgain() {
        MainActivity main = openAndWait();
        main.findViewById(R.id.tv_open).performClick();
        assertTrue(prefs.getBoolean("smart_charge", false));
        assertEquals(app.getString(R.string.success_open_smart_charge), ShadowToast.getTextOfLatestToast());

        // A second launch, with the flag now stored, must show no offer.
        assertNull(openAndWait().findViewById(R.id.tv_open));
    }

    @Test
    public void smartChargeOfferTitleClosesItForGood() {
        MainActivity main = openAndWait();
        main.findViewById(R.id.tv_title).performClick();
        // The offer is expected to be gone only after this extra second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.findViewById(R.id.tv_open));
        assertTrue(prefs.getBoolean("cancel_smart_charge_dialog", false));

        assertNull(openAndWait().findViewById(R.id.tv_open));
    }

    private Intent clickMenu(MainActivity main, int id) {
        // Dispatches the item as a tap would; the result is null when the item opened no activity,
        // as for the version item, which shows a dialog instead.
        main.mActionMenuView.getMenu().performIdentifierAction(id, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuItemsOpenTheirTargets() {
        MainActivity main = open();

        assertNull(clickMenu(main, R.id.version));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Feedback goes out wrapped in a chooser, so the mail intent is read from its
        // EXTRA_INTENT.
        Intent mail = clickMenu(main, R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertEquals(app.getString(R.string.app_name) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With nothing handling market: links the rating item opens the store's web page; after
        // installStore the same item uses the market: link.
        assertTrue(clickMenu(main, R.id.give_us_five_stars).getDataString().startsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        installStore();
        assertTrue(clickMenu(main, R.id.give_us_five_stars).getDataString().startsWith("market://details?id=" + app.getPackageName()));

        assertEquals("https", clickMenu(main, R.id.privacy_policy).getData().getScheme());

        assertEquals(MySettingActivity.class.getName(), clickMenu(main, R.id.smart_charge).getComponent().getClassName());
    }

    /**
     * Registers one activity that accepts VIEW intents with the market scheme, so resolving a
     * market: link finds a handler.
     */
    private void installStore() {
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because implicit startActivity only resolves to activities
        // whose filter carries it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private Dialog pressBack(MainActivity main) {
        main.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void likeOpensTheStoreAndStopsTheDialog() {
        MainActivity main = open();
        // Installed first so liking ends in a market: link rather than the web page.
        installStore();
        Dialog dialog = pressBack(main);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_like).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        assertTrue(ExitDialogPrefs.isRated(app));
        // The same dialog is still the latest, so no new one was shown, and Back now simply
        // finishes.
        assertEquals(dialog, pressBack(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dislikeLeavesAndStopsTheDialog() {
        MainActivity main = open();
        Dialog dialog = pressBack(main);
        dialog.findViewById(R.id.tv_dislike).performClick();
        assertTrue(main.isFinishing());
        // Disliking also counts as rated, so the dialog is not offered again.
        assertTrue(ExitDialogPrefs.isRated(app));
    }
}
