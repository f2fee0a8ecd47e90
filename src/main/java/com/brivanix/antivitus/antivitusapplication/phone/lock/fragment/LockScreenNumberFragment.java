/*
 * Keypad counterpart of the gesture lock screen. It builds a PasswordKeypadView in code and hands
 * its entries to the hosting activity when that activity implements PasswordValidateListener. A
 * true "white_theme" argument makes the keypad background transparent and its text and delete icon
 * white. After a wrong entry, showWrongPasswordAnimation shakes the keypad with input off and then
 * resets it. onInputStarted forwards to the TouchStartListener given through
 * setOnTouchStartListener.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.TouchStartListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements LockScreen,
        PasswordKeypadView.KeypadCallback {

    private PasswordKeypadView keypadView;
    /**
     * onInputStarted dereferences this without a check, so it must be set before input starts.
     */
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keypadView = new PasswordKeypadView(getActivity());
        FragmentActivity activity = getActivity();
        if (activity instanceof PasswordValidateListener) {
            keypadView.setOnValidatePasswordListener((PasswordValidateListener) activity);
        }
        // The theme is applied only after keypadView is assigned, which applyWhiteTheme needs.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyWhiteTheme();
        }
        return keypadView;
    }

    @Override
    public void applyWhiteTheme() {
        keypadView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.applock_white));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    @Override
    public void showWrongPasswordAnimation() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keypad input stays off during the shake; the end callback turns it back on and
                // then clears the entry through resetKeypad.
                keypadView.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setInputEnabled(true);
                resetKeypad();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        keypadView.startAnimation(shakeAnimation);
    }

    public void resetKeypad() {
        keypadView.reset();
    }

    @Override
    public void onInputStarted() {
        touchStartListener.onTouchStart();
    }
}
