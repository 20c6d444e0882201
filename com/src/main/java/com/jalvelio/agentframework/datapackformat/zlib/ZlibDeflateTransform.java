/*
 * Compresses a chunk with java.util.zip Deflater and returns the output as a list of blocks of at
 * most 32768 bytes each. Unless the signature is -1, it is written big-endian into the first four
 * bytes of the first block only, which leaves that block room for 32764 compressed bytes.
 */
package com.jalvelio.agentframework.datapackformat.zlib;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.datablocks.ArrayBackedDataBlock;
import com.jalvelio.util.datablocks.DataBlock;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Deflater;

public class ZlibDeflateTransform implements ChunkTransform {
    public static final int DEFAULT_COMRESSION_LEVEL = 6;

    /**
     * Capacity of each output block. With a signature, 100000 compressed bytes become four blocks
     * holding 32764 (plus the signature), 32768, 32768 and 1700 bytes.
     */
    private static final int BUFFER_SIZE = 32768;
    // Each transformed chunk is expected to be prepended with this signature
    private final int signature;
    private final int compressionLevel;

    public ZlibDeflateTransform(int signature) {
        this.signature = signature;
        this.compressionLevel = DEFAULT_COMRESSION_LEVEL;
    }

    public ZlibDeflateTransform(int signature, int compressionLevel) {
        this.signature = signature;
        this.compressionLevel = compressionLevel;
    }

    @Override
    public Iterator<DataBlock> transform(DataBlock input, Integer context) throws IOException {
        List<DataBlock> result = new LinkedList<>();
        Deflater deflater = new Deflater();
        deflater.setLevel(compressionLevel);
        deflater.setInput(
                input.getDataBuffer().array(),
                input.getDataOffset(),
                input.getDataSizeBytes());
        // finish() marks all input as supplied, so deflate() keeps emitting output until
        // finished() becomes true instead of waiting for more input.
        deflater.finish();
        byte[] outBuffer;
        int byteCount;
        boolean first = true;
        while (!deflater.finished()) {
            outBuffer = new byte[BUFFER_SIZE];
            int ofs = 0;
            // Set the signature of the first block
            if (first) {
                first = false;
                if (signature != -1) {
                    ofs = 4;
                    BigEndian.putInt(outBuffer, 0, signature);
                }
            }
            byteCount = deflater.deflate(outBuffer,
                    // First write will be ofs = 4, subsequent writes will always be 0
                    ofs,
                    // Always BUFFER_SIZE, unless ofs > 0, then it's BUFFER_SIZE - 4
                    outBuffer.length-ofs);
            // Drops a pass that produced nothing, but keeps the first block whenever a signature
            // was written, even if no compressed bytes followed it.
            if (byteCount > 0 || ofs > 0) {
                result.add(ArrayBackedDataBlock.wrap(outBuffer, 0, byteCount + ofs));
            }
        }
        // Frees the Deflater's native memory; the instance cannot be used afterwards.
        deflater.end();
        return result.iterator();
    }
}
