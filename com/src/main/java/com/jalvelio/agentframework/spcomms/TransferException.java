/*
 * Checked exception carrying a message and, when given, the cause of a failed transfer.
 */
package com.jalvelio.agentframework.spcomms;

/**
 * Signals a failed exchange with the storage platform.
 */
public class TransferException extends Exception {

    public TransferException(String msg) {
        super(msg);
    }

    public TransferException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
