/*
 * Runs the pattern step of password setup with the same two-stage scheme as the PIN step. An entry
 * of at least four characters is kept, and a second equal entry is confirmed and returned by
 * getPassword. A hosting OnStepListener activity is then told that the step is done. The layout is
 * inflated in onCreateView, while the listeners and the first prompt are set in onActivityCreated,
 * so entries are handled only after that point. Short or mismatched entries shake the grid and
 * show an error, and the switch button puts a NumberFragment in this fragment's place.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.OnStepListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordProvider;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends Fragment implements PasswordProvider, PasswordValidateListener {

    private LockPatternView patternView;
    private TextView promptText;
    /**
     * firstPattern is null in the first stage; confirmedPattern stays null until two equal entries
     * of length four or more arrive.
     */
    private String firstPattern, confirmedPattern;
    private ImageView firstDot, secondDot, thirdDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_phone_lock, container, false);
        patternView = (LockPatternView) view.findViewById(
                R.id.password_view_pattern_fragment);
        patternView.setNormalColor(getResources().getColor(R.color.normal_color));
        patternView.setHighlightColor(getResources().getColor(R.color.normal_color));
        promptText = (TextView) view.findViewById(R.id.password_prompt);
        firstDot = (ImageView) view.findViewById(R.id.imgv_first_pattern_fragment);
        secondDot = (ImageView) view.findViewById(R.id.imgv_second_pattern_fragment);
        thirdDot = (ImageView) view.findViewById(R.id.imgv_three_pattern_fragment);
        view.findViewById(R.id.switch_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PIN instead: the number step takes this one's place, as its switch does back.
                getFragmentManager().beginTransaction().replace(R.id.container_set_password, new NumberFragment())
                        .commitAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initialize needs patternView, promptText and the dots, which are all found in
        // onCreateView; that callback runs before this one.
        initialize();
        super.onActivityCreated(savedInstanceState);
    }

    private void initialize() {
        bindPatternListener();
        showFirstPatternPrompt();
    }

    public void showWrongPatternAnimation() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The grid ignores touches while it shakes; onAnimationEnd enables it again and
                // clears the wrong pattern.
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
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    public void onValidate(String password) {
        // The length check comes first in every stage, so a short entry never becomes firstPattern
        // and never counts as a failed confirmation. Example: a three-character entry shakes and
        // keeps the stage, a five-character entry becomes firstPattern, and the same five
        // characters next time are confirmed.
        if (password.length() < 4) {
            showWrongPatternAnimation();
            promptText.setText(R.string.applock_error_at_least_4);
        } else if (firstPattern == null) {
            firstPattern = password;
            patternView.resetPattern();
            promptText.setText(R.string.applock_confirm_pattern);
            firstDot.setSelected(false);
            secondDot.setSelected(false);
            thirdDot.setSelected(true);
        } else if (firstPattern.equals(password)) {
            showFirstPatternPrompt();
            patternView.resetPattern();
            firstPattern = null;
            confirmedPattern = password;
            FragmentActivity activity = getActivity();
            if (activity instanceof OnStepListener) {
                ((OnStepListener) activity).onStepCompleted(this);
            }
        } else {
            // A mismatch keeps firstPattern, so the user retries the confirmation against the same
            // first pattern.
            showWrongPatternAnimation();
            promptText.setText(R.string.applock_try_again);
        }
    }

    @Override
    public String getPassword() {
        return confirmedPattern;
    }

    public void setTitleResId(@StringRes int resId) {
        // Replaces any existing arguments with a new bundle holding only the title; setArguments
        // has to be called before the fragment is added, as NumberFragment does.
        Bundle args = new Bundle();
        args.putInt("wizard:title", resId);
        setArguments(args);
    }

    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Starting a drag replaces any stage or error prompt with the release instruction;
                // the stage prompt comes back only when onValidate or showFirstPatternPrompt sets
                // it.
                promptText.setText(R.string.applock_release_finger);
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
    }

    private void showFirstPatternPrompt() {
        promptText.setText(R.string.applock_first_pattern);
        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);

    }
}
