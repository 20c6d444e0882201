package com.jalvelio.util.invoke.constructs;

/**
 * An operation that sets a value.
 *
 */
public interface Setter<T>
{
    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public void set(T value);
}
