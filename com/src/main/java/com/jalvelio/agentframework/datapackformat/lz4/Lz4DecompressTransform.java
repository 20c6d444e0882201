/*
 * Decompresses one LZ4 chunk into a new array sized by the caller-supplied uncompressed length and
 * returns it as a one-element iterator. No buffer is kept between calls, and the whole input range
 * goes to the decoder as it is.
 */
package com.jalvelio.agentframework.datapackformat.lz4;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.lz4.Lz4Compression;
import com.jalvelio.util.datablocks.ArrayBackedDataBlock;
import com.jalvelio.util.datablocks.DataBlock;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * When decompressing, we always expect to know the unpacked size.
 */
public class Lz4DecompressTransform implements ChunkTransform {
    @Override
    public Iterator<DataBlock> transform(DataBlock input, Integer uncompressedSize) throws IOException {
        Lz4Compression fx = new Lz4Compression();
        // Decompress
        byte[] buffer = new byte[uncompressedSize];
        int decompressedSize = fx.decompress(
                input.getDataBuffer().array(), input.getDataOffset(), input.getDataSizeBytes(),
                buffer, 0);
        // Only the bytes actually decoded are wrapped, so a short result gives a block shorter
        // than the declared size.
        DataBlock result = ArrayBackedDataBlock.wrap(buffer, 0, decompressedSize);
        return Arrays.asList(result).iterator();
    }
}
