/*
 * The confirm button trims the input and checks it against Patterns.EMAIL_ADDRESS. On a match it
 * stores the address, hides the keyboard and reports the fragment to its activity through
 * OnStepListener, where the host can read getEmail. The step title travels in the arguments under
 * "wizard:title": setTitleResId writes it and getStepTitle reads it, so setTitleResId must come
 * first.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordMarker;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.KeyboardUtils;
import com.brivanix.antivitus.antivitusapplication.phone.lock.listener.OnStepListener;

/**
 * Step 2 of the wizard: the security email. Only a well-formed address completes the step.
 */
public class SecurityEmailFragment extends Fragment implements PasswordMarker {

    private EditText emailInput;
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_email, container, false);
        emailInput = (EditText) view.findViewById(R.id.security_email_input);
        view.findViewById(R.id.security_email_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = emailInput.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(entered).matches()) {
                    // A bad address only marks the field with an error; nothing is stored or
                    // reported.
                    emailInput.setError(getString(R.string.applock_error_email));
                    return;
                }
                email = entered;
                KeyboardUtils.hideKeyboard(getActivity());
                FragmentActivity activity = getActivity();
                // A host that is not an OnStepListener hears nothing, though the address is still
                // stored.
                if (activity instanceof OnStepListener) {
                    ((OnStepListener) activity).onStepCompleted(SecurityEmailFragment.this);
                }
            }
        });
        return view;
    }

    public void setTitleResId(@StringRes int resId) {
        Bundle args = new Bundle();
        // A new Bundle replaces any arguments set before, keeping only the title.
        args.putInt("wizard:title", resId);
        setArguments(args);
    }

    /**
     * The title's text. The host asks for it before the fragment is attached, so the
     * application's context resolves it.
     */
    public CharSequence getStepTitle() {
        return AntiVirusApplication.appContext.getText(getArguments().getInt("wizard:title"));
    }

    /**
     * The confirmed address, or null before one is confirmed.
     */
    public String getEmail() {
        return email;
    }
}
