/*
 * Checks that ChunkedInputStream passes over a data block of length zero, rather than treating it
 * as the end of the stream or returning an empty read.
 */
package com.jalvelio.util.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class ChunkedInputStreamTest {

    @Test
    void emptyDataBlockIsSkipped() throws Exception {
        // data block of length 0, data block "ab", end of stream
        byte[] wire = {1, 0, 0, 1, 0, 2, 'a', 'b', 2};
        ChunkedInputStream in = new ChunkedInputStream(new ByteArrayInputStream(wire));
        byte[] buf = new byte[10];
        // The first read gets both bytes of the second block, and the next read reports the end of
        // the stream.
        assertEquals(2, in.read(buf));
        assertEquals('a', buf[0]);
        assertEquals(-1, in.read(buf));
    }
}
