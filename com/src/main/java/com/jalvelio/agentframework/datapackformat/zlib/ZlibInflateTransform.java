/*
 * Inflates a zlib chunk into one or more blocks, each backed by a new array of the caller-supplied
 * uncompressed size. It stops when the stream ends or a call yields no bytes. A malformed stream
 * is rethrown as an IOException that carries the original cause.
 */
package com.jalvelio.agentframework.datapackformat.zlib;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.util.datablocks.ArrayBackedDataBlock;
import com.jalvelio.util.datablocks.DataBlock;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * When decompressing, we always expect to know the unpacked size.
 */
public class ZlibInflateTransform implements ChunkTransform {


    @Override
    public Iterator<DataBlock> transform(DataBlock input, Integer uncompressedSize) throws IOException {
        List<DataBlock> result = new LinkedList<>();
        Inflater inflater = new Inflater();
        try {
        inflater.setInput(
                input.getDataBuffer().array(),
                input.getDataOffset(),
                input.getDataSizeBytes());
        byte[] outBuffer;
        int byteCount;
        while (!inflater.finished()) {
            // If the declared size is too small, the output spills into further blocks of the same
            // size instead of failing.
            outBuffer = new byte[uncompressedSize];
            try {
                byteCount = inflater.inflate(outBuffer,
                        0,
                        outBuffer.length);
                if (byteCount > 0) {
                    result.add(ArrayBackedDataBlock.wrap(outBuffer, 0, byteCount));
                } else {
                    // Zero bytes means the Inflater needs more input or a dictionary, so without
                    // this break the loop would never end.
                    break;
                }
            } catch (DataFormatException ex) {
                IOException ioException = new IOException("Invalid compression format.");
                ioException.initCause(ex);
                throw ioException;
            }
        }
        } finally {
            // Runs even on failure, so the Inflater's native memory is always released.
            inflater.end();
        }
        return result.iterator();
    }
}
