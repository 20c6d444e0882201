/*
 * Sink for data blocks with open, close and flush steps and running counts of bytes and blocks
 * written.
 */
package com.jalvelio.util.datablocks;

import java.io.IOException;

public interface DataBlockWriter {
	void open() throws IOException;

	void close() throws IOException;

	void write(DataBlock dataBlock) throws IOException;

	void flush() throws IOException;

	long getTotalBytesWritten();

	long getTotalBlocksWritten();
}
