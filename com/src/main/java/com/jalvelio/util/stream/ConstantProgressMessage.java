/*
 * Serves one fixed message string on every call. Empty is a shared instance used as the default
 * message source.
 */
package com.jalvelio.util.stream;

public class ConstantProgressMessage implements ProgressMessageSource {

    public static final ConstantProgressMessage Empty = new ConstantProgressMessage("");

    private final String message;

    public ConstantProgressMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
