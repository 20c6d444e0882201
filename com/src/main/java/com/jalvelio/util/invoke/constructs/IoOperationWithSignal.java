package com.jalvelio.util.invoke.constructs;

import java.io.IOException;

/**
 * An IO operation that also returns a boolean signal.
 *
 */
public interface IoOperationWithSignal<I>
{
    /**
     * Performs some operation on the input item and returns a signal or null
     * as defined by the implementation.
     * 
     * @param input The input instance on which to perform an operation.
     * @return A data value specific to the implementation.
     * @throws IOException If an expected I/O error occurs.
     */
    public Boolean perform(I input) throws IOException;
}
