/*
 * onCreate inflates the subclass's layout into the content container and reads the keypad type
 * once. It then either shows the content at once, when the saved state says it was unlocked, or
 * puts a pattern or PIN lock fragment in the lock container. Entries reach onValidate: a match
 * removes the fragment and shows the content, and a miss shows the wrong-entry prompt and
 * animation. onStop records when the screen went away, and onRestart locks it again once the
 * relock timeout has passed; the unlocked flag is kept with the instance state.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.TouchStartListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.LockFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.LockScreen;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.LockScreenGestureFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.LockScreenNumberFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.PasswordKeypadView;

/**
 * A screen whose content stays hidden until the saved pattern (default_keypad_type_cx 102) or
 * PIN (101) is entered. The lock fragment hands every entry to onValidate.
 */
public abstract class PasswordLockedActivity extends UnLockActivity implements
        PasswordValidateListener, TouchStartListener, PasswordKeypadView.KeypadCallback {

    private LockFragment lockFragment;
    private TextView promptText;
    private View lockLayout;
    private View contentLayout;
    /**
     * True for any stored keypad type other than 101.
     */
    private boolean isPattern;
    /**
     * Set only by showContent and cleared only by the relock in onRestart.
     */
    private boolean unlocked;
    /**
     * elapsedRealtime keeps counting while the device sleeps, so time with the screen off counts
     * towards the timeout.
     */
    private long stoppedAt;

    /**
     * The layout of what the lock guards; it is inflated hidden.
     */
    protected abstract int getContentLayoutId();

    /**
     * Called once the right entry was made and the content is shown.
     */
    protected abstract void onUnlocked();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_locked);
        lockLayout = findViewById(R.id.lock_screen_layout);
        promptText = (TextView) findViewById(R.id.tv_unlock_prompt);
        contentLayout = findViewById(R.id.locked_content);
        getLayoutInflater().inflate(getContentLayoutId(), (ViewGroup) contentLayout, true);
        isPattern = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("default_keypad_type_cx", 102) != 101;
        // A screen recreated after unlocking, for example on rotation, goes straight to its
        // content without asking again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("unlocked")) {
            showContent();
            return;
        }
        showLock();
    }

    private void showLock() {
        if (isPattern) {
            LockScreenGestureFragment fragment = new LockScreenGestureFragment();
            fragment.setOnTouchStartListener(this);
            lockFragment = fragment;
        } else {
            LockScreenNumberFragment fragment = new LockScreenNumberFragment();
            fragment.setOnTouchStartListener(this);
            lockFragment = fragment;
        }
        // Puts up the first prompt before any input arrives.
        onTouchStart();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lock_fragment_container, lockFragment).commitAllowingStateLoss();
    }

    @Override
    public void onValidate(String entry) {
        // Entries arriving after a match are ignored, so onUnlocked runs once per unlock.
        if (unlocked) {
            return;
        }
        // The same kept secret serves both keypad types, so the entry is checked the same way for
        // a pattern and a PIN.
        if (LockStorage.getInstance(this).checkPassword(entry)) {
            getSupportFragmentManager().beginTransaction().remove(lockFragment)
                    .commitAllowingStateLoss();
            showContent();
        } else {
            promptText.setText(isPattern ? R.string.applock_unlock_wrong_pattern
                    : R.string.applock_unlock_wrong_pin);
            ((LockScreen) lockFragment).showWrongPasswordAnimation();
        }
    }

    @Override
    public void onTouchStart() {
        promptText.setText(isPattern ? R.string.applock_unlock_pattern : R.string.applock_unlock_pin);
    }

    @Override
    public void onInputStarted() {
        // Input starting on the keypad resets the prompt, just as a touch on the pattern does.
        onTouchStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stoppedAt = SystemClock.elapsedRealtime();
    }

    /**
     * relock_timeout is the number of minutes that an unlocked screen may stay away before it
     * asks again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        long timeoutMinutes;
        try {
            // The timeout is kept as a string; a value that is not a number, or a preference
            // stored with another type, falls back to 1 minute.
            timeoutMinutes = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("relock_timeout", "1"));
        } catch (NumberFormatException | ClassCastException e) {
            timeoutMinutes = 1;
        }
        // Example: with a timeout of 1 minute, a screen away for 90 s (90000 > 60000 ms) locks
        // again; a screen that is still locked needs nothing here.
        if (unlocked && SystemClock.elapsedRealtime() - stoppedAt > timeoutMinutes * 60000) {
            unlocked = false;
            contentLayout.setVisibility(View.GONE);
            lockLayout.setVisibility(View.VISIBLE);
            showLock();
        }
    }

    private void showContent() {
        unlocked = true;
        lockLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        onUnlocked();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("unlocked", unlocked);
    }
}
