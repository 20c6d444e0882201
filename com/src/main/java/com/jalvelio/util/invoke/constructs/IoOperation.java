package com.jalvelio.util.invoke.constructs;

import java.io.IOException;

/**
 * An IO operation.  An IO operation is similar to an Operation but capable of
 * handling I/O errors.
 *
 */
public interface IoOperation<I>
{
    /**
     * Performs an arbitrary task on the given input instance.
     *
     * @param input The input instance to operate upon.
     * @throws IOException If an I/O error occurs.
     */
    public void perform(I input) throws IOException;
}
