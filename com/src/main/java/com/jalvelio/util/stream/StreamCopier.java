package com.jalvelio.util.stream;

import com.jalvelio.util.invoke.constructs.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream to an output stream.
 */
public interface StreamCopier {

    /**
     * Declares InterruptedException, so a copy may end on thread interruption.
     */
    long copyStream(InputStream input, OutputStream output, Operation<Long> operation)
            throws IOException, InterruptedException;
}
