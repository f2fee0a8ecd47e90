/*
 * Empty marker type, extended by PasswordProvider, which declares getPassword.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.password;

public interface PasswordMarker {
}
