package com.jalvelio.util.datablocks;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

/**
 * Data block over a caller's ByteBuffer, sharing its contents with no copy.
 */
public final class BufferBackedDataBlock implements DataBlock {
	private final ByteBuffer b;

	private BufferBackedDataBlock(ByteBuffer b) {
		this.b = b;
	}

	/**
	 * Wraps a ByteBuffer and returns a new data block. Changes to the data will be reflected to the caller's buffer. <br/>
	 * <strong>Important!</strong> Please be aware that the caller's buffer may <strong>NOT</strong> be a slice or a read-only buffer.
	 * @return a new data block
	 */
	public final static BufferBackedDataBlock wrap(ByteBuffer b) {
		return new BufferBackedDataBlock(b);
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
		// The size is the limit, not the remaining bytes: the position is ignored and data is
		// taken from index 0 of the backing array.
		return b.limit();
	}

	@Override
	public int getDataOffset() {
		return 0;
	}

	@Override
	public ByteBuffer getDataBuffer() {
		return b;
	}
}
