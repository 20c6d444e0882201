/*
 * Presents a region of a caller's byte array as a DataBlock with no native memory behind it; the
 * whole array is wrapped, so readers use the offset and size rather than the buffer's position and
 * limit.
 */
package com.jalvelio.util.datablocks;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public final class ArrayBackedDataBlock implements DataBlock {
	private final ByteBuffer b;
	private final int len;
	private final int off;
	private ArrayBackedDataBlock(byte[] b, int off, int len) {
		// Example: off 4 and len 8 need an array of at least 12 bytes.
		if (off + len > b.length) {
			throw new IllegalArgumentException("Buffer too small"); 
		}
		this.b = ByteBuffer.wrap(b);
		this.len = len;
		this.off = off;
	}
	
	/**
	 * Wraps a buffer and returns a new data block.
	 */
	public final static ArrayBackedDataBlock wrap(byte[] b, int off, int len) {
		return new ArrayBackedDataBlock(b, off, len);
	}
	
	@Override
	public void release() {
	}
	
	@Override
	public Pointer getJnaBuffer() {
		return null;
	}
	
	@Override
	public int getDataSizeBytes() {
		return len;
	}
	
	@Override
	public int getDataOffset() {
		return off;
	}
	
	@Override
	public ByteBuffer getDataBuffer() {
		return b;
	}
}
