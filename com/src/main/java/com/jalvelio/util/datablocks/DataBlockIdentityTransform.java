/*
 * Chunk transform that passes the input block through unchanged as a one-element iterator; the
 * requested result size is ignored.
 */
package com.jalvelio.util.datablocks;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.util.invoke.itql.SingleItemIterator;

import java.io.IOException;
import java.util.Iterator;

public class DataBlockIdentityTransform implements ChunkTransform {
	@Override
	public Iterator<DataBlock> transform(DataBlock input, Integer resultSize) throws IOException {
		return new SingleItemIterator<DataBlock>(input);
	}

}
