/*
 * Enumerates the chunk payload formats and ties each to a magic byte sequence, most of them taken
 * from DataPackFormatType, so a signature read from a stream can be matched to a format.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.agentframework.datapackformat.DataPackFormatType;
import com.jalvelio.util.convert.BigEndian;

public enum ChunkFormatType {
    UNCOMPRESSED(
            DataPackFormatType.NOT_COMPRESSED.getMagicBytes()),
    LZ4(
            new byte[0]),
    ZFILE(
            DataPackFormatType.ZFILE.getMagicBytes()),
    PARENT(
            DataPackFormatType.PARENT_DATA.getMagicBytes()),
    PARENT_OFFSET(
            new byte[0]);
    private final byte[] magicBytes;
    ChunkFormatType(final byte[] magicBytes) {
        this.magicBytes = magicBytes;
    }
    /**
     * Decodes the first four magic bytes as a big-endian int, the value that chunk signatures are
     * compared against.
     */
    public int getMagic() {
        return BigEndian.getInt(this.magicBytes, 0);
    }
    public byte[] getMagicBytes() {
        return this.magicBytes;
    }
    /**
     * Linear scan that returns the first constant whose magic matches; an unmatched value throws
     * IllegalArgumentException.
     */
    public static ChunkFormatType valueOf(final int magic) {
        for (final ChunkFormatType t : ChunkFormatType.values()) {
            if (t.getMagic() == magic) return t;
        }
        throw new IllegalArgumentException("Invalid magic number");
    }
}
