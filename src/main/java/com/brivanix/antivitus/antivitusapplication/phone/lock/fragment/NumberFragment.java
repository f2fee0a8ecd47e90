/*
 * Runs the PIN step of password setup. The first entry is kept and a second entry must match it.
 * The matching PIN becomes the result of getPassword, and then a hosting OnStepListener activity
 * is told that the step is done. The fragment registers itself as the keypad's validate listener,
 * so each finished entry arrives in onValidate, which uses firstPin to tell the two stages apart.
 * The dot images and the prompt text show the current stage. The reset button returns to the first
 * stage, and the switch button puts a PatternFragment in this fragment's container.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.OnStepListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordProvider;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.PasswordValidateListener;
import com.brivanix.antivitus.antivitusapplication.phone.lock.view.PasswordKeypadView;

public class NumberFragment extends Fragment implements PasswordProvider, PasswordValidateListener,
        PasswordKeypadView.KeypadCallback {

    private PasswordKeypadView keypadView;
    private TextView promptText;
    private Button resetButton, switchButton;
    /**
     * firstPin is null in the first stage and holds the first entry during confirmation;
     * confirmedPin stays null until a matching pair is entered.
     */
    private String firstPin, confirmedPin;
    private ImageView firstDot, secondDot, thirdDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_phone_lock, container, false);
        keypadView = (PasswordKeypadView) view.findViewById(R.id.password_view);
        promptText = (TextView) view.findViewById(R.id.password_prompt);
        resetButton = (Button) view.findViewById(R.id.reset_password);
        switchButton = (Button) view.findViewById(R.id.switch_password);
        firstDot = (ImageView) view.findViewById(R.id.imgv_first);
        secondDot = (ImageView) view.findViewById(R.id.imgv_second);
        thirdDot = (ImageView) view.findViewById(R.id.imgv_three);
        // These helpers dereference the views found above, so every lookup must succeed first.
        bindKeypadListener();
        showFirstPinPrompt();
        setupResetButton();
        setupSwitchButton();
        return view;
    }

    @Override
    public String getPassword() {
        return confirmedPin;
    }

    private void bindKeypadListener() {
        keypadView.setOnValidatePasswordListener(this);
    }

    @Override
    public void onValidate(String password) {
        if (firstPin == null) {
            firstPin = password;
            firstDot.setSelected(false);
            secondDot.setSelected(false);
            thirdDot.setSelected(true);
            // Clearing is posted 200 ms later on the root view, so the keypad keeps the entry
            // until then; getView() is non-null only while the view exists.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadView.reset();
                }
            }, 200);
            promptText.setText(R.string.applock_confirm_pin);
        } else if (firstPin.equals(password)) {
            showFirstPinPrompt();
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadView.reset();
                }
            }, 200);
            firstPin = null;
            confirmedPin = password;
            FragmentActivity activity = getActivity();
            if (activity instanceof OnStepListener) {
                ((OnStepListener) activity).onStepCompleted(this);
            }
        } else {
            // A mismatch keeps firstPin, so the next entry is compared with the same first PIN
            // again; only the reset button starts over.
            promptText.setText(R.string.applock_error_wrong_pin);
            showWrongPinAnimation();
        }
    }

    private void showFirstPinPrompt() {
        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);
        promptText.setText(R.string.applock_first_pin);
    }

    public void showWrongPinAnimation() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setInputEnabled(true);
                keypadView.reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        keypadView.startAnimation(shakeAnimation);
    }

    private void setupResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPinPrompt();
                keypadView.reset();
                // Clearing firstPin returns onValidate to its first stage; confirmedPin keeps its
                // value.
                firstPin = null;
            }
        });

    }

    private void setupSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replacement gets the wizard step title through its arguments;
                // commitAllowingStateLoss lets the swap run even after state is saved, at the risk
                // of the swap being lost on restore.
                PatternFragment fragment = new PatternFragment();
                fragment.setTitleResId(R.string.applock_wizard_step_1);
                getFragmentManager().beginTransaction().replace(R.id.container_set_password, fragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInputStarted() {
        // Restores the current stage's prompt when typing starts, which replaces a wrong-PIN
        // message left by onValidate.
        if (firstPin == null) {
            promptText.setText(R.string.applock_first_pin);
        } else {
            promptText.setText(R.string.applock_confirm_pin);
        }
    }
}
