/*
 * PasswordLockedActivity calls this on its lock fragment after a failed check.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.fragment;

/**
 * A lock screen fragment that can tell the user an entry was wrong.
 */
public interface LockScreen {
    void showWrongPasswordAnimation();
}
