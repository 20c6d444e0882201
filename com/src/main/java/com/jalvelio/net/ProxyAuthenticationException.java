/*
 * Checked exception thrown when an HTTP proxy answers with status 407.
 */
package com.jalvelio.net;

/**
 * Proxy authentication failed.
 */
public class ProxyAuthenticationException extends Exception {

    public ProxyAuthenticationException (String msg) {
        super(msg);
    }

}
