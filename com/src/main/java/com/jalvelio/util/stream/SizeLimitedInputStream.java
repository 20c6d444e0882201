package com.jalvelio.util.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Limits the amount of data that can be read from a stream.  Useful to segment a stream.  The drain
 * method is also useful to read out trailing data in a stream.
 */
public class SizeLimitedInputStream extends FilterInputStream {

    private static final Logger log = Logger.getLogger(SizeLimitedInputStream.class);

    private final long size;
    private long readSize = 0L;

    public SizeLimitedInputStream(InputStream in, long size) {

        super(in);
        this.size = size;
    }

    public long getReadSize() {

        return readSize;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        if (readSize >= size) {
            return -1;
        }

        // Caps the request at what is left. Example: size 100, readSize 90, len 4096 asks for 10
        // bytes.
        int retValue = super.read(b, off, (int)Math.min(len, size - readSize));

        // Only positive counts are added, so -1 at end of stream leaves readSize unchanged.
        if (retValue > 0) {
            readSize += retValue;
        }
        return retValue;
    }

    @Override
    public int available() throws IOException {

        int retValue = super.available();
        if (retValue > 0) {
            return (int)Math.min(retValue, size - readSize);
        }
        return retValue;
    }

    @Override
    public int read(byte[] b) throws IOException {

        return read(b, 0, b.length);
    }

    @Override
    public int read() throws IOException {

        if (readSize >= size) {
            return -1;
        }
        // Reads from in directly so the single byte is counted here exactly once.
        int retValue = in.read();
        if (retValue != -1) {
            readSize++;
        }
        return retValue;
    }

    public void drain() throws IOException {

        if (readSize >= size) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Draining stream of " + (size - readSize) + " bytes.");
        }

        // Up to 64 KB, and smaller when less than that remains.
        byte[] buffer = new byte[(int)Math.min(64*1024, size - readSize)];

        while (readSize < size) {
            // Read and discard the remaining bytes up to the size limit.
            int count = read(buffer);
            // If the underlying stream ends early, draining stops with readSize still below size.
            if (count < 0) {
                break;
            }
        }
    }
}
