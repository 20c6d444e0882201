/*
 * Base for chunk-writing streams, with a way to emit a reference to parent data in place of bytes.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ChunkingOutputStream
	extends OutputStream
{
	public static int DEFAULT_CHUNK_SIZE = 64 * 1024;

	public abstract void writeParentDataChunk(long offset, int blockSize)
		throws IOException;
}
