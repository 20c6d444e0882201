package com.jalvelio.util.invoke.constructs;

/**
 * A supplier function.
 *
 */
public interface Function<T>
{
    /**
     * Returns the value supplied.
     *
     * @return The supplied value.
     */
    public T invoke();
}
