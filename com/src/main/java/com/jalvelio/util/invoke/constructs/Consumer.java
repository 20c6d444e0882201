package com.jalvelio.util.invoke.constructs;

/**
 * Consumes values.
 *
 */
public interface Consumer<T>
{
    /**
     * Consumes the given value.  Whatever that means.
     *
     * @param value The value to consume.
     */
    public void consume(T value);
}
