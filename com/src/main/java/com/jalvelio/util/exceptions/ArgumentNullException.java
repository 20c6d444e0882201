/*
 * Unchecked, and a subclass of IllegalArgumentException, so existing handlers for that type also
 * catch it.
 */
package com.jalvelio.util.exceptions;

/**
 * Thrown when a required argument is null; the message names the argument.
 */
public class ArgumentNullException extends IllegalArgumentException {

    public ArgumentNullException(String argumentName) {
        super(argumentName);
    }
}
