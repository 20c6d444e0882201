/*
 * Wraps one chunk and its transform as a Callable so the transform can run on an executor; the
 * task returns itself, so a single Future result carries the input, the output and the stream
 * offset together.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.util.Iterator;
import java.util.concurrent.Callable;

class ChunkTransformTask implements Callable<ChunkTransformTask>
{
	private final DataBlock input;
	private final ChunkTransform transform;
	private Iterator<DataBlock> output;
	/**
	 * Uncompressed stream offset where this chunk starts; it is written into the chunk preamble.
	 */
	private final long bytesRead;

	public ChunkTransformTask(DataBlock input, ChunkTransform transform, long bytesRead) {
		this.bytesRead = bytesRead;
		if (input == null) throw new ArgumentNullException("input");
		if (transform == null) throw new ArgumentNullException("transform");
		this.input = input;
		this.transform = transform;
	}

	public DataBlock getInput() {
		return this.input;
	}

	public Iterator<DataBlock> getOutput() {
		return this.output;
	}

	public long getBytesRead() {
		return this.bytesRead;
	}

	/**
	 * Passes null as the size hint; output stays null until this has run.
	 */
	public ChunkTransformTask call() throws Exception {
		this.output = this.transform.transform(this.input, null);
		return this;
	}
}
