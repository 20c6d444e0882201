package com.jalvelio.util.invoke.constructs;

/**
 * An operation.  An operation is similar to a command but capable of
 * operating on a given input parameter, cannot throw an exception,
 * and may have side effects.
 *
 */
public interface Operation<I>
{
    /**
     * Performs an arbitrary task on the given input instance.
     *
     * @param input The input instance to operate upon.
     */
    public void perform(I input);
}
