/*
 * Shows a pattern grid of 280 by 280 dp as a lock screen. The grid is built in code. Finished
 * entries go to the hosting activity when it implements PasswordValidateListener, and the start of
 * a drag goes to the optional TouchStartListener. A true "white_theme" argument turns the grid
 * white on a transparent background. After a wrong entry, showWrongPasswordAnimation shakes the
 * grid with input blocked and then clears it. patternView exists only once onCreateView has run,
 * so the theme and animation methods need the view to be created first.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.TouchStartListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements LockScreen {

    private LockPatternView patternView;
    /**
     * Zero means no colour was chosen, so onCreateView leaves the view's own colour in place;
     * highlightColorResId works the same way.
     */
    private int normalColorResId;
    private int highlightColorResId;
    /**
     * Optional; while it is null, drag starts are not reported.
     */
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }
        if (highlightColorResId != 0) {
            patternView.setHighlightColorResourceId(highlightColorResId);
        }
        FragmentActivity activity = getActivity();
        // The activity is wired only when it implements the listener; otherwise no validate
        // listener is set on the grid.
        if (activity instanceof PasswordValidateListener) {
            patternView.setOnValidatePasswordListener((PasswordValidateListener) activity);
        }
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                if (touchStartListener != null) {
                    touchStartListener.onTouchStart();
                }
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 280 dp to pixels for the current density and truncates the result; at density
        // 2.0 this gives 560 px, so the grid is a 560 by 560 px square.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        patternView.setLayoutParams(params);
        // Runs only after patternView is assigned, because applyWhiteTheme dereferences it.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyWhiteTheme();
        }
        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    @Override
    public void applyWhiteTheme() {
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHighlightColorResourceId(R.color.applock_white);
    }

    @Override
    public void showWrongPasswordAnimation() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Input stays off while the shake runs, so a new pattern cannot be drawn over the
                // wrong one.
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        patternView.startAnimation(shakeAnimation);
        // The Wrong display mode is set as the shake starts; onAnimationEnd later enables the grid
        // again and clears the pattern.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
