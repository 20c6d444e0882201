package com.jalvelio.util.invoke.constructs;

/**
 * A Function that returns a value.
 *
 */
public interface Getter<T>
{
    /**
     * Returns the value.
     *
     * @return The value.
     */
    public T get();
}
