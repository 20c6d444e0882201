/*
 * Maps a chunk signature read by ChunkingInputStream to the ChunkTransform that decodes its
 * payload. LZ4 and zlib signatures get decompressors, while the uncompressed and both parent
 * signatures get an identity transform. Any other value throws IllegalArgumentException, which
 * reaches callers through the stream's read methods.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.agentframework.datapackformat.lz4.Lz4DecompressTransform;
import com.jalvelio.agentframework.datapackformat.zlib.ZlibInflateTransform;
import com.jalvelio.util.datablocks.DataBlockIdentityTransform;

public class ChunkingInputStreamTransformProvider
{
	public ChunkTransform getTransform(int magicNumber) {
		if (magicNumber == ChunkFormatType.LZ4.getMagic())
			return new Lz4DecompressTransform();
		else if (magicNumber == ChunkFormatType.UNCOMPRESSED.getMagic())
			return new DataBlockIdentityTransform();
        else if (magicNumber == ChunkFormatType.ZFILE.getMagic()) {
			return new ZlibInflateTransform();
        } else if ((magicNumber == ChunkFormatType.PARENT.getMagic()) ||
			   (magicNumber == ChunkFormatType.PARENT_OFFSET.getMagic())) {
			return new DataBlockIdentityTransform();
        } else {
			throw new IllegalArgumentException("Unknown magic number: " + magicNumber);
		}
	}
}
