/*
 * Exposes the confirmed password; setup fragments return null before confirmation.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.password;

public interface PasswordProvider extends PasswordMarker {
    String getPassword();
}
