/*
 * Receives a finished password or pattern entry as a string.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.listener;

public interface PasswordValidateListener {
    void onValidate(String entry);
}
