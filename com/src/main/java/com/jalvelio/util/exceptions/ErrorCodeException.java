/*
 * Checked exception that pairs a message with the integer error code of a failed native call.
 */
package com.jalvelio.util.exceptions;

/**
 * Carries the system error code of a failed native call (thrown from JNI on Windows).
 */
public class ErrorCodeException extends Exception {

    /**
     * Stored as given; nothing here interprets the code.
     */
    private final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
