/*
 * A chunk of bytes held on the heap or in native memory, released after use.
 */
package com.jalvelio.util.datablocks;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public interface DataBlock {
	ByteBuffer getDataBuffer();
	Pointer getJnaBuffer();
	int getDataSizeBytes();
	int getDataOffset();
	void release();
}
