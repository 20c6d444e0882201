/*
 * Turns one data block into a single chunk in uncompressed format by copying the UNCOMPRESSED
 * magic bytes and then the block's data into a fresh array, which is returned as the only element
 * of an iterator.
 */
package com.jalvelio.util.datablocks;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkFormatType;
import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.util.invoke.itql.SingleItemIterator;

import java.io.IOException;
import java.util.Iterator;

public class DataBlockIdentityOutputTransform implements ChunkTransform {
	@Override
	public Iterator<DataBlock> transform(DataBlock input, Integer resultSize) throws IOException {
		// Output is the uncompressed magic bytes followed by the data, so its size is the
		// signature length plus dataSizeBytes.
		final int dataSizeBytes = input.getDataSizeBytes();
		final byte[] signature = ChunkFormatType.UNCOMPRESSED.getMagicBytes();
		byte[] buf = new byte[signature.length + dataSizeBytes];
		System.arraycopy(signature, 0, buf, 0, signature.length);
		// Copies from the backing array at the block's data offset, so offset 8 with size 4 takes
		// bytes 8 to 11.
		System.arraycopy(input.getDataBuffer().array(), input.getDataOffset(), buf, signature.length, dataSizeBytes);

		return new SingleItemIterator<DataBlock>(ArrayBackedDataBlock.wrap(buf, 0, buf.length));
	}
}
