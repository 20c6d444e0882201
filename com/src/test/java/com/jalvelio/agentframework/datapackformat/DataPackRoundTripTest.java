/*
 * Round-trips bytes through the data pack writer and reader. pack builds the settings, an executor
 * from them and a stream factory, writes DATA from offset OFF into memory and shuts the executor
 * down. readBack reads the leading int magic and lets the decorator provider pick the input stream
 * that reads the rest. Compression level and thread count come from an anonymous DataPackSettings,
 * and the file name decides whether the no-compression filter applies.
 */
package com.jalvelio.agentframework.datapackformat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.selection.filters.Filter;
import com.jalvelio.agentframework.selection.filters.FilterI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.Test;

/**
 * Data packs written through DataPackStreamBuilderFactory (compression levels 1 and 2, single and
 * parallel, and a raw pack for a file the no-compression filter lets through) and read back the way
 * a pack is opened: its magic picks the decorator from DataPackInputStreamDecoratorProvider.
 */
class DataPackRoundTripTest {

    /** Three chunks of compressible text, written from offset 5 of the array. */
    private static final byte[] DATA = text(150000);
    /**
     * Non-zero, so the comparison with expected() would catch bytes taken from the start of the
     * array instead of from the offset.
     */
    private static final int OFF = 5;

    @Test
    void lz4AndZlibPacksReadBack() throws Exception {
        // Each pair is {compression level, thread count}; a thread count of 2 turns parallel
        // compression on through the settings below.
        for (int[] levelThreads : new int[][] {{1, 1}, {1, 2}, {2, 1}, {2, 2}}) {
            byte[] pack = pack(levelThreads[0], levelThreads[1], "data.txt");
            assertArrayEquals(expected(), readBack(pack), "level/threads " + Arrays.toString(levelThreads));
            // compressed chunks were kept, not the raw fallback
            assertTrue(pack.length < DATA.length / 2);
        }
    }

    @Test
    void rawChunksWrittenFromAnOffsetReadBack() throws Exception {
        // photo.zip matches the *.zip pattern of the no-compression filter, so the pack is stored
        // raw even at level 2.
        byte[] pack = pack(2, 1, "photo.zip");
        assertArrayEquals(expected(), readBack(pack));
        // stored raw: magic and chunk headers on top of the data
        assertTrue(pack.length > DATA.length);
    }

    /**
     * Writes DATA from OFF; writes longer than a chunk reach the chunk transform with that offset.
     */
    private static byte[] pack(int level, int threads, String name) throws IOException {
        DataPackSettings settings = settings(level, threads);
        ExecutorService executor = new DataPackExecutorServiceProvider(settings).get();
        try {
            DataPackStreamBuilderFactory factory = new DataPackStreamBuilderFactory(settings, new DataPackStreamProvider(settings, executor));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The estimated size equals what is written, 150000 - 5 = 149995 bytes; the stream is
            // closed before out is read, so the pack is complete.
            try (OutputStream pack = factory.createBuilder().setName(name).setEstimatedSize(DATA.length - OFF).getStream(out)) {
                pack.write(DATA, OFF, DATA.length - OFF);
            }
            return out.toByteArray();
        } finally {
            // Checked for null before shutdown; shutting down keeps the worker threads from
            // outliving the test.
            if (executor != null) executor.shutdown();
        }
    }

    private static byte[] readBack(byte[] pack) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack));
        // The pack starts with a four-byte magic; after readInt the stream is positioned where the
        // chosen decorator starts reading.
        int magic = in.readInt();
        return new DataPackInputStreamDecoratorProvider().getInputStreamDecorator(magic).decorate(in).readAllBytes();
    }

    private static DataPackSettings settings(final int level, final int threads) {
        return new DataPackSettings() {
            public int getCompressionLevel() { return level; }
            // One thread means serial compression, and threshold 0 lets parallel compression apply
            // to data of any size.
            public boolean isParallelCompressionEnabled() { return threads != 1; }
            public long getParallelCompressionThreshold() { return 0; }
            public int getThreadCount() { return threads; }
            // 1024 bytes is far below the 149995 written, so the size threshold never keeps the
            // text uncompressed.
            public int getMinimumFileSizeCompressionThreshold() { return 1024; }
            public FilterI getNoCompressionFilter() { return new Filter("nocomp", "*.zip;*.jpg", null); }
        };
    }

    private static byte[] expected() {
        return Arrays.copyOfRange(DATA, OFF, DATA.length);
    }

    private static byte[] text(int size) {
        StringBuilder b = new StringBuilder();
        // The numbers i * 7919 % 100003 vary from line to line while the repeated words keep the
        // text compressible; the loop stops once size is reached and substring cuts the text to
        // exactly size bytes.
        for (int i = 0; b.length() < size; i++) b.append("line ").append(i * 7919 % 100003).append(" of the pack\n");
        return b.substring(0, size).getBytes();
    }
}
