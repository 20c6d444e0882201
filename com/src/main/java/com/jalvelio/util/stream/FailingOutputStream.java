/*
 * Passes every write through to a delegate while counting bytes, and throws a preset IOException
 * once the count passes throwAfter. The failing write has already reached the delegate when the
 * exception is thrown, and every later write throws again. A null exception turns off failing and
 * leaves a counting pass-through.
 */
package com.jalvelio.util.stream;

import java.io.IOException;
import java.io.OutputStream;

public class FailingOutputStream extends OutputStream {

    private final OutputStream delegate;
    private IOException toThrow;
    private long bytesWritten;
    private long throwAfter;

    public FailingOutputStream(OutputStream delegate, IOException toThrow, long throwAfter) {

        this.delegate = delegate;
        this.bytesWritten = 0L;
        this.throwAfter = throwAfter;
        this.toThrow = toThrow;
    }

    public long getBytesWritten() {

        return bytesWritten;
    }

    public long getThrowAfter() {

        return throwAfter;
    }

    public void write(byte[] b) throws IOException {

        delegate.write(b);
        bytesWritten += b.length;
        // The test is strictly greater than: with throwAfter 10, a write that brings the total to
        // 10 passes, and one that brings it to 11 throws.
        if ((bytesWritten > throwAfter) && (toThrow != null)) {
            throw toThrow;
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {

        delegate.write(b, off, len);
        if (b != null) {
            bytesWritten += len;
        }
        if ((bytesWritten > throwAfter) && (toThrow != null)) {
            throw toThrow;
        }
    }

    public void write(int b) throws IOException {

        delegate.write(b);
        bytesWritten++;
        if ((bytesWritten > throwAfter) && (toThrow != null)) {
            throw toThrow;
        }
    }

    public void flush() throws IOException {

        delegate.flush();
    }

    public void close() throws IOException {

        delegate.close();
    }
}
