/*
 * Source of fixed-size data blocks with a declared buffer size and alignment.
 */
package com.jalvelio.util.datablocks;

public interface DataBlockPool {
	int getBufferSize();
	int getAlignment();
	DataBlock get() throws InterruptedException;
}
