/*
 * Decodes a block-framed input stream with a small state machine. Each block starts with a type
 * byte, read as an enum ordinal (keep-alive, data, end of stream). Data blocks then carry an
 * unsigned 16-bit big-endian length and that many payload bytes. The three-argument read loops
 * through the type and length states without returning, skips keep-alive and zero-length blocks,
 * and returns as soon as it has read payload, never crossing a block boundary in one call. After
 * an end-of-stream block, every later read returns -1.
 */
package com.jalvelio.util.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Decodes a chunked stream made of blocks, each starting with a block type byte; data blocks
 * carry an unsigned 16-bit length followed by the data.
 */
public class ChunkedInputStream extends InputStream {

    private static Logger log = Logger.getLogger(ChunkedInputStream.class);

    private enum BlockType {KeepAlive, Data, EndOfStream};

    // StateMachine:
    private enum States {ReadType, ReadLen, ReadData, EndOfStream};

    private InputStream inputStream;

    private DataInputStream dataInputStream;

    /**
     * The state persists between calls, so a read can resume in the middle of a block's payload.
     */
    private States state = States.ReadType;

    /**
     * Counts the payload bytes of the current data block not yet handed out; it is meaningful only
     * in ReadData.
     */
    private int bytesLeftInBlock;

    private byte oneByteBuf[] = new byte[1];

    public ChunkedInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        this.dataInputStream = new DataInputStream(inputStream);
    }

    @Override
    public int read() throws IOException {

        // IOUtils.read keeps reading until the one-byte buffer is filled or the stream ends, so a
        // count of 0 means end of stream. The 0xFF mask keeps the byte 0xFF from being confused
        // with -1.
        if (IOUtils.read(this, oneByteBuf) == 0) {
            return -1;
        } else {
            return oneByteBuf[0] & 0xFF;
        }
    }

    @Override
    public int read(byte[] bytes) throws IOException {

        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int len) throws IOException {

        boolean moreWork = true;
        while (moreWork) {
            if (log.isDebugEnabled()) {
                log.debug("Chunked stream state: " + state);
            }
            switch (state) {
                case ReadType:
                    // readByte is signed and throws EOFException if the underlying stream ends
                    // here. Bytes of 128 and above come back negative and are rejected by the
                    // check below.
                    int blockTypeOrd = dataInputStream.readByte();
                    if ((blockTypeOrd < 0) || (blockTypeOrd >= BlockType.values().length)) {
                        throw new IOException("Invalid chunking block type " + blockTypeOrd);
                    }
                    BlockType blockType = BlockType.values()[blockTypeOrd];
                    if (log.isDebugEnabled()) {
                        log.debug("Chunk stream block type = " + blockType);
                    }
                    if (blockType == BlockType.EndOfStream) {
                        state = States.EndOfStream;
                        return -1;
                    }
                    // A keep-alive block has no body, so the loop goes straight on to read the
                    // next type byte.
                    if (blockType == BlockType.KeepAlive) {
                        state = States.ReadType;
                    } else {
                        state = States.ReadLen;
                    }
                    break;
                case ReadLen:
                    bytesLeftInBlock = dataInputStream.readUnsignedShort();
                    if (log.isDebugEnabled()) {
                        log.debug("block len = " + bytesLeftInBlock);
                    }
                    // A zero-length block has no payload, so going back to ReadType keeps read
                    // from returning 0 for it.
                    state = (bytesLeftInBlock == 0) ? States.ReadType : States.ReadData;
                    break;
                case ReadData:
                    if (log.isDebugEnabled()) {
                        log.debug("read len = " + len + ", bytes left in block = " + bytesLeftInBlock);
                    }
                    // When the request covers the rest of the block, the read asks only for
                    // bytesLeftInBlock, so the next block's type byte is never taken as data. For
                    // example, with 10 bytes left and len 4096, at most 10 bytes are read.
                    if (len >= bytesLeftInBlock) {
                        int bytesRead = inputStream.read(bytes, offset, bytesLeftInBlock);
                        if (log.isDebugEnabled()) {
                            log.debug("bytes read from stream = " + bytesRead);
                        }
                        // The state returns to ReadType only when the whole remainder arrived. A
                        // short read stays in ReadData with the smaller remainder for the next
                        // call.
                        if ((bytesRead > 0) && (bytesRead == bytesLeftInBlock)) {
                            state = States.ReadType;
                        }
                        bytesLeftInBlock -= bytesRead;
                        return bytesRead;
                    } else {
                        // When the request is smaller than the remaining block, up to len bytes
                        // are read and the state stays in ReadData.
                        int bytesRead = inputStream.read(bytes, offset, len);
                        if (bytesRead > -1) {
                            bytesLeftInBlock -= bytesRead;
                        }
                        return bytesRead;
                    }
                case EndOfStream:
                    return -1;
            }
        }
        // Don't come here.
        return -1;
    }

    @Override
    public void close() throws IOException {
        // The DataInputStream wraps this same stream, so closing the underlying stream is enough.
        inputStream.close();
    }
}
