/*
 * Walks the lock-setup wizard through its steps: a pattern or PIN entered twice, then a security
 * email, and the lock is saved only after a valid email. Helpers find the wizard's current
 * fragment in its container and act on its views. Patterns are drawn with synthetic touch events
 * and keypad keys are clicked by their text, followed by 300 ms of main-thread work so fragment
 * changes land. The saved secret is checked through LockStorage and the keypad type through
 * default shared preferences. The caller named in the start intent decides whether the scan result
 * opens afterwards.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.NumberFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.PatternFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.SecurityEmailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /**
     * The current activity and its controller. The controller is kept so a test can recreate the
     * activity, after which activity must be reassigned.
     */
    private SetPasswordActivity activity;
    private ActivityController<SetPasswordActivity> controller;

    private SetPasswordActivity start(Intent intent) {
        controller = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private void idle() {
        // Moves the main looper's clock on by 300 ms and runs whatever falls due, which is enough
        // for posted fragment changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The wizard's current step is whatever fragment sits in its container.
     */
    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_set_password);
    }

    private String prompt() {
        return ((TextView) step().getView().findViewById(R.id.password_prompt)).getText().toString();
    }

    /** Drags a finger over the dots (index row * 3 + column) of the wizard's pattern view. */
    private void draw(int... dots) {
        View view = step().getView().findViewById(R.id.password_view_pattern_fragment);
        // The pattern view must already be laid out, because the touch points are computed from
        // its width and height.
        assertTrue(view.getWidth() > 0);
        // One down time is shared by every event of the stroke, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, down, action, dots[i]);
        }
        // The finger lifts over the last dot, which ends the pattern.
        touch(view, down, MotionEvent.ACTION_UP, dots[dots.length - 1]);
        idle();
    }

    private void touch(View view, long down, int action, int dot) {
        // Centres of a 3 by 3 grid: dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5 *
        // width / 3 and y = 1.5 * height / 3.
        float x = (dot % 3 + 0.5f) * view.getWidth() / 3, y = (dot / 3 + 0.5f) * view.getHeight() / 3;
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    private void type(String digits) {
        View keypad = step().getView().findViewById(R.id.password_view);
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            // Each digit must match exactly one view by its text, so a label repeated elsewhere on
            // the keypad fails here.
            assertEquals(1, keys.size());
            keys.get(0).performClick();
        }
        idle();
    }

    private void confirmEmail(String email) {
        View view = step().getView();
        ((EditText) view.findViewById(R.id.security_email_input)).setText(email);
        view.findViewById(R.id.security_email_confirm).performClick();
        idle();
    }

    private int keypadType() {
        // Returns 0 when no type was saved. The pattern flow expects 102 and the PIN flow 101.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("default_keypad_type_cx", 0);
    }

    @Test
    public void patternDrawnTwiceAndEmailSaveTheLockAndOpenTheScanResult() {
        start(new Intent());
        assertTrue(step() instanceof PatternFragment);

        // Three dots are fewer than the four the wizard needs.
        draw(0, 1, 2);
        assertEquals(activity.getString(R.string.applock_error_at_least_4), prompt());
        // The top row taken from corner to corner passes over its middle dot: 4 dots.
        draw(0, 2, 5);
        // The accepted first pattern moves the prompt on to confirmation.
        assertEquals(activity.getString(R.string.applock_confirm_pattern), prompt());
        // A different pattern at confirmation is refused, and the step stays the pattern one.
        draw(0, 3, 6, 7);
        assertEquals(activity.getString(R.string.applock_try_again), prompt());
        assertTrue(step() instanceof PatternFragment);
        // 0, 1, 2, 5 is the path 0, 2, 5 with its middle dot written out, so it confirms the first
        // pattern.
        draw(0, 1, 2, 5);

        assertTrue(step() instanceof SecurityEmailFragment);
        // Nothing is saved until the email step is done.
        assertFalse(LockStorage.getInstance(activity).isSetUp());
        // An address that is not an email sets an error on the input and neither saves nor leaves
        // the screen.
        confirmEmail("not an email");
        EditText input = (EditText) step().getView().findViewById(R.id.security_email_input);
        assertNotNull(input.getError());
        assertFalse(LockStorage.getInstance(activity).isSetUp());
        assertNull(shadowOf(activity).getNextStartedActivity());

        confirmEmail("owner@example.com");
        LockStorage storage = LockStorage.getInstance(activity);
        assertTrue(storage.isSetUp());
        // The pattern is kept as its dot indices in order, here 0125, and is checked like a PIN.
        assertTrue(storage.checkPassword("0125"));
        assertFalse(storage.checkPassword("0126"));
        assertEquals(102, keypadType());
        assertEquals("owner@example.com", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("security_email", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchToPinTypedTwiceSavesAPinAndStaysForTheAppLock() {
        // Started for the app lock, so the wizard must not go on to the scan result at the end.
        start(new Intent().putExtra("from", "applock"));
        step().getView().findViewById(R.id.switch_password).performClick();
        idle();
        assertTrue(step() instanceof NumberFragment);

        // Typing 12, deleting once and typing 234 enters 1234, which the second typing of 1234
        // must then match.
        type("12");
        View keypad = step().getView().findViewById(R.id.password_view);
        ArrayList<View> delete = new ArrayList<>();
        keypad.findViewsWithText(delete, activity.getString(R.string.applock_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        type("234");
        assertEquals(activity.getString(R.string.applock_confirm_pin), prompt());
        type("1234");

        // Recreated on the email step (say, turned), the wizard stays there and still saves the PIN.
        activity = controller.recreate().get();
        idle();
        assertTrue(step() instanceof SecurityEmailFragment);
        confirmEmail("owner@example.com");
        assertTrue(LockStorage.getInstance(activity).checkPassword("1234"));
        // A PIN saves keypad type 101. Since the start was for the app lock, nothing else opens
        // and the activity stays.
        assertEquals(101, keypadType());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
