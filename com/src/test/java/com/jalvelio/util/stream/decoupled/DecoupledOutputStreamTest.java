/*
 * Checks that writes to a DecoupledOutputStream fail with an IOException once its stop check
 * returns true, rather than blocking.
 */
package com.jalvelio.util.stream.decoupled;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.jalvelio.util.invoke.constructs.Function;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class DecoupledOutputStreamTest {

    @Test
    void writesFailOnceTheInterruptCheckHasStoppedTheWriter() {
        // The check always answers true, so the writer is told to stop from the start.
        Function<Boolean> stop = new Function<Boolean>() {
            public Boolean invoke() { return true; }
        };
        final DecoupledOutputStream out = new DecoupledOutputStream(new ByteArrayOutputStream(), stop);
        final byte[] packet = new byte[DecoupledOutputStream.PACKET_SIZE];
        // Forty full packets are written. The preemptive ten-second limit fails the test if the
        // writes block instead of throwing.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () ->
            assertThrows(IOException.class, () -> {
                for (int i = 0; i < 40; i++) out.write(packet);
            }));
    }
}
