/*
 * The host gets the step as a PasswordMarker and reads the entry from it, such as getEmail on
 * SecurityEmailFragment.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.listener;

import com.brivanix.antivitus.antivitusapplication.phone.lock.password.PasswordMarker;

/**
 * Implemented by the wizard's host; each step reports itself here once its entry is confirmed.
 */
public interface OnStepListener {
    void onStepCompleted(PasswordMarker fragment);
}
