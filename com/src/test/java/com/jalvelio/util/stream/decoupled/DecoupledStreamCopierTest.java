/*
 * Checks that a DecoupledStreamCopier can be used again after a failed copy, without a reader left
 * over from the first copy putting data into the second copy's output. A latch ties the two copies
 * together, so the leftover reader wakes only once the second copy has started reading.
 */
package com.jalvelio.util.stream.decoupled;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.util.concurrent.Uninterruptibles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DecoupledStreamCopierTest {

    @Test
    void copyAfterAFailedCopyGetsAllData() throws Exception {
        DecoupledStreamCopier copier = new DecoupledStreamCopier();
        final CountDownLatch secondCopyReads = new CountDownLatch(1);
        // The first copy's reader is still in a read when its copy fails, and ends during the next copy.
        InputStream endless = new InputStream() {
            int reads;
            public int read() { return 0; }
            public int read(byte[] b, int off, int len) {
                // The first read returns at once; every later read waits until the second copy has
                // begun reading.
                if (reads++ > 0) Uninterruptibles.awaitUninterruptibly(secondCopyReads);
                return len;
            }
        };
        OutputStream failing = new OutputStream() {
            // Every write fails, so the first copy ends with an IOException while its reader is
            // still blocked in a read.
            public void write(int b) throws IOException { throw new IOException("disk full"); }
        };
        assertThrows(IOException.class, () -> copier.copyStream(endless, failing, null));

        final byte[] data = "second copy".getBytes("UTF-8");
        InputStream slow = new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                // Releasing the latch wakes the first copy's reader, and the 300-millisecond sleep
                // gives that reader time to return while this copy is still running.
                secondCopyReads.countDown();
                Uninterruptibles.sleepUninterruptibly(300, TimeUnit.MILLISECONDS);
                return super.read(b, off, len);
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copier.copyStream(slow, out, null);
        // The output holds only this copy's bytes and none of those returned by the first copy's
        // reader.
        assertArrayEquals(data, out.toByteArray());
    }
}
