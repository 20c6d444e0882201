/*
 * Unchecked exception for ICLI errors. The format constructors build the message with
 * String.format from the given arguments, and the other constructors attach a cause, a plain
 * message, or both.
 */
package com.jalvelio.agentframework.icli;

@SuppressWarnings("serial")
public class IcliException extends RuntimeException {

    public IcliException(String message) {
        super(message);
    }

    public IcliException(String format, Object... args) {
        super(String.format(format, args));
    }

    public IcliException(Throwable cause) {
        super(cause);
    }

    public IcliException(String message, Throwable cause) {
        super(message, cause);
    }

    public IcliException(String format, Throwable cause, Object... args) {
        super(String.format(format, args), cause);
    }
}
