/*
 * Runs a two-step wizard that sets up a lock secret. Step 1 is a pattern fragment. When a fragment
 * reports completion through onStepCompleted, the activity swaps in a security-email step on the
 * back stack. When the email step completes, saveLockSettings writes the step-1 secret to
 * LockStorage as a pattern or a PIN. It also stores the keypad type, an optional email and a
 * relock timeout in default shared preferences, then sends a local "theme" broadcast. The step-1
 * fragment and its secret go into the saved instance state, so a recreated wizard can still save
 * them.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.app.lock.receiver.StartupServiceReceiver;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.OnStepListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordMarker;
import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordProvider;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.PatternFragment;
import com.brivanix.antivitus.antivitusapplication.phone.lock.fragment.SecurityEmailFragment;

/**
 * Receives step completions from its fragments through OnStepListener, so each step fragment must
 * call back into this activity rather than move on by itself.
 */
public class SetPasswordActivity extends UnLockActivity implements OnStepListener {

    private Toolbar toolbar;

    /**
     * The step-1 fragment, set when step 1 completes or restored after recreation. Its concrete
     * type decides whether the secret is saved as a pattern or a PIN, and saving fails while it is
     * null.
     */
    private PasswordProvider lockFragment;
    /**
     * Set only when the email step completes, and read by saveLockSettings for the optional
     * security email.
     */
    private SecurityEmailFragment emailFragment;
    /**
     * The step-1 secret, taken when step 1 completes and kept across a recreation of the wizard.
     * Step 1's fragment comes back from the back stack without its state, so its own password is
     * null until it is shown again.
     */
    private String lockPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Written on every creation, including recreation, before any step is shown.
        PrefsHelper.setInt("MDFIVEACTIVITY",this,111);
        initToolbar();

        // A recreated wizard keeps its restored step, and step 1 comes back from the back stack.
        if (savedInstanceState == null) {
            // Runs only on first creation. On recreation the fragment manager restores its own
            // fragments, and adding step 1 again would put a second pattern fragment into the
            // container.
            showPatternStep();
        } else {
            lockFragment = (PasswordProvider) getSupportFragmentManager().getFragment(savedInstanceState, "lock");
            lockPassword = savedInstanceState.getString("password");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until step 1 has completed. A wizard recreated before that comes back
        // with lockFragment null, and saveLockSettings then reports failure.
        if (lockFragment != null) {
            getSupportFragmentManager().putFragment(outState, "lock", (Fragment) lockFragment);
            outState.putString("password", lockPassword);
        }
    }

    /**
     * The up arrow enabled here is delivered as android.R.id.home and handled in
     * onOptionsItemSelected.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_lock_screen);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    private void showPatternStep() {
        PatternFragment patternFragment = new PatternFragment();
        patternFragment.setTitleResId(R.string.applock_wizard_step_1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Step 1 is added without a back stack entry, so Back from step 2 pops to it and Back from
        // step 1 leaves the activity. commitAllowingStateLoss lets the commit go through after
        // state has been saved, at the risk of losing it on recreation.
        fragmentManager.beginTransaction().replace(R.id.container_set_password, patternFragment).commitAllowingStateLoss();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Only the up arrow is handled here. Other items return false so the default menu handling
        // still runs.
        if (itemId == android.R.id.home) {
            PrefsHelper.setInt("SPAONKEYDOWN",this,112);
            AnalyticsTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
            EventLogger.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
            // The same event and service start as in onKeyDown, followed by closing the wizard.
            startService(new Intent(this, StartupServiceReceiver.class));
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStepCompleted(PasswordMarker fragment) {
        // The reporting fragment's type says which step finished: a PasswordProvider is step 1, a
        // SecurityEmailFragment is step 2. Any other marker is ignored.
        if (fragment instanceof PasswordProvider) {
            lockFragment = (PasswordProvider) fragment;
            lockPassword = lockFragment.getPassword();
            SecurityEmailFragment emailStep = new SecurityEmailFragment();
            emailStep.setTitleResId(R.string.applock_wizard_step_2);
            // The email step goes on the back stack, so Back from step 2 returns to the step-1
            // fragment instead of leaving.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_set_password, emailStep
            ).addToBackStack(null).commitAllowingStateLoss();
            toolbar.setTitle(emailStep.getStepTitle());
            // Set again after the title change so the action bar picks up the toolbar as updated.
            setSupportActionBar(toolbar);
        } else if (fragment instanceof SecurityEmailFragment) {
            emailFragment = (SecurityEmailFragment) fragment;
            if (saveLockSettings()) {
                // A missing "from" extra counts as not "applock", so the normal path records the
                // flags, opens ScanResultActivity and closes. When launched with "applock", the
                // wizard stays open after a successful save.
                if(!"applock".equals(getIntent().getStringExtra("from"))) {
                    PrefsHelper.setInt("MDFIVEACTIVITY", this, 111);
                    PrefsHelper.setInt("lockscreenactivity", this, 111);
                    AnalyticsTracker.getInstance(this).sendEvent("锁屏界面", "应用密码锁屏");
                    EventLogger.getInstance(this).logEvent("锁屏界面", "应用密码锁屏");
                    startActivity(new Intent(this, ScanResultActivity.class));
                    finish();
                }
            } else {
                // Failure path (no step-1 fragment known): records the same events as leaving and
                // shows an error toast, but keeps the wizard open.
                PrefsHelper.setInt("MDFIVEACTIVITY", this, 111);
                PrefsHelper.setInt("SPAONKEYDOWN", this, 112);
                AnalyticsTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
                EventLogger.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
                startService(new Intent(this, StartupServiceReceiver.class));
                Toast.makeText(this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns true exactly when a step-1 fragment is known. The storage calls and the commit
     * result are not checked, so true means the writes were issued.
     */
    private boolean saveLockSettings() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        boolean result = false;
        if (lockFragment != null) {
            String password = lockPassword;
            // A PatternFragment stores the secret as a pattern with keypad type 102. Any other
            // provider stores it as a PIN with type 101.
            if (lockFragment instanceof PatternFragment) {
                LockStorage.getInstance(this).savePattern(password);
                editor.putInt("default_keypad_type_cx", 102);
            } else {
                LockStorage.getInstance(this).savePin(password);
                editor.putInt("default_keypad_type_cx", 101);
            }
            if (emailFragment != null) {
                String email = emailFragment.getEmail();
                // A null email writes nothing, leaving any earlier stored email in place.
                if (email != null) {
                    editor.putString("security_email", email);
                }
            }
            editor.putString("relock_timeout", "1");
            // commit writes synchronously, so the values are on disk before the broadcast goes out
            // and before the caller opens the next screen.
            editor.commit();
            result = true;
            Intent intent = new Intent();
            intent.setAction("theme");
            // Sent through LocalBroadcastManager, so it reaches only receivers in this process
            // that registered for the "theme" action with it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        return result;

    }

    /**
     * Runs on every key press, not only Back. The call to super keeps the default key handling, so
     * Back still closes the wizard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PrefsHelper.setInt("SPAONKEYDOWN",this,112);
        AnalyticsTracker.getInstance(this).sendEvent("锁屏界面", "应用滑动锁屏");
        EventLogger.getInstance(this).logEvent("锁屏界面", "应用滑动锁屏");
        startService(new Intent(this, StartupServiceReceiver.class));
        return super.onKeyDown(keyCode, event);
    }
}
