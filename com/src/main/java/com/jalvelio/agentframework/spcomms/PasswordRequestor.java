/*
 * Supplies a password string on demand through getPassword.
 */
package com.jalvelio.agentframework.spcomms;

public interface PasswordRequestor {
    public String getPassword();
}
