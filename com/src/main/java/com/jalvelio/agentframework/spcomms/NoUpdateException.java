/*
 * Checked exception for when no update can be retrieved, with an optional cause.
 */
package com.jalvelio.agentframework.spcomms;

/**
 * Signals that no update is available for retrieval.
 */
public class NoUpdateException extends Exception {

    public NoUpdateException(String msg) {
        super(msg);
    }

    public NoUpdateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
