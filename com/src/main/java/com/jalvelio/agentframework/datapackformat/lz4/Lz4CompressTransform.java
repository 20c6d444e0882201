package com.jalvelio.agentframework.datapackformat.lz4;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.lz4.Lz4Compression;
import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.datablocks.ArrayBackedDataBlock;
import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.invoke.itql.SingleItemIterator;

import java.io.IOException;
import java.util.Iterator;

/**
 * This is an LZ4 compression "transform" which is designed for optimal performance in situations where
 * this transform <em>will not</em> be shared between threads.  If threads <em>will</em> be sharing an instance
 * of this transform, it must be constructed with thread safety enabled so that thread safety is
 * preserved (at the cost of memory performance).
 */
public class Lz4CompressTransform implements ChunkTransform {
    // Each transformed chunk is expected to be prepended with this signature
    private final int signature;
    /**
     * Reused across calls when thread safety is off, and only ever replaced by a larger array.
     * Each returned block wraps this array, so the next call overwrites the previous result.
     */
    private byte[] sharedBuffer = null;
    private boolean mustBeThreadSafe = false;

    /**
     * Constructor that allows control over thread-safety of the transform.  Thread-safety comes at a cost
     * because to be thread safe, we cannot preserve and optimize the underlying byte-array buffer between multiple
     * invocations of the transform.
     * @param signature The signature to prepend to each chunk.  If it is an invalid signature, use -1.
     * @param mustBeThreadSafe Whether or not it is critical that we maintain safety when multiple users of the
     *                         compression transform are expected to exist
     */
    public Lz4CompressTransform(int signature, boolean mustBeThreadSafe) {
        this.signature = signature;
        this.mustBeThreadSafe = mustBeThreadSafe;
    }

    @Override
    public Iterator<DataBlock> transform(DataBlock input, Integer context) throws IOException {
        Lz4Compression fx = new Lz4Compression();
        // The amount of offset needed in our backing data byte array
        int ofs = signature != -1 ? 4 : 0;
        int uncompressedSize = input.getDataSizeBytes();
        // Worst-case LZ4 output for this input plus room for the signature, so compress never runs
        // past the buffer.
        int maxSize = fx.getMaxCompressedSize(uncompressedSize) + ofs;
        byte[] buffer = sharedBuffer;
        // A new array is needed in thread-safe mode, on first use, or when the reused one is too
        // small.
        if (mustBeThreadSafe || buffer == null || maxSize > buffer.length) {
            buffer = new byte[maxSize];
        }
        if (!mustBeThreadSafe)
            sharedBuffer = buffer;

        // Encode the signature
        if (ofs != 0)
            BigEndian.putInt(buffer, 0, signature);

        // Compress
        int compressedSize = fx.compress(
                input.getDataBuffer().array(), input.getDataOffset(), input.getDataSizeBytes(),
                buffer, ofs);
        // The block starts at 0 so that it includes the signature ahead of the compressed bytes.
        DataBlock result = ArrayBackedDataBlock.wrap(buffer, 0, compressedSize + ofs);
        return new SingleItemIterator<DataBlock>(result);
    }
}
