/*
 * Carves one native allocation into a fixed number of equal, optionally aligned buffers and lends
 * them out as data blocks. Free buffers wait in a bounded blocking queue; get blocks until one is
 * free, and the returned block puts it back on its first release or on finalization.
 */
package com.jalvelio.util.datablocks;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DefaultDataBlockPool implements DataBlockPool {
	public static final int DEFAULT_BUFFER_SIZE = 512 * 130; // 64 KB stream block plus 1 KB extra
	public static final int DEFAULT_ALIGNMENT = 512;

	private final int bufferCount;
	private final int bufferSize;
	private final int alignment;

	private Memory pool;

	private BlockingQueue<Pointer> availableBuffers;

	public DefaultDataBlockPool(int bufferCount) {
		this(bufferCount, DEFAULT_BUFFER_SIZE, DEFAULT_ALIGNMENT);
	}

	public DefaultDataBlockPool(int bufferCount, int bufferSize, int alignment) {
		if (bufferCount < 1) {
			throw new IllegalArgumentException("At least 1 block need to be created");
		}
		// An alignment of 0 passes these checks and turns alignment off; a size of 66560 with
		// alignment 512 passes because 66560 is 130 times 512.
		if (bufferSize < alignment) {
			throw new IllegalArgumentException("Alignment must be smaller than the buffer size");
		}
		if (alignment > 0 && bufferSize % alignment != 0) {
			throw new IllegalArgumentException("Buffer size must be a multiple of the alignment size");
		}
		if (alignment < 0) {
			throw new IllegalArgumentException("Alignment cannot be negative");
		}

		this.alignment = alignment;
		this.bufferSize = bufferSize;
		this.bufferCount = bufferCount;

		availableBuffers = new ArrayBlockingQueue<Pointer>(bufferCount);

		// extra room so the pool can still hold every buffer after alignment
		pool = new Memory(bufferCount * bufferSize + alignment);
		// Aligning moves the start forward by less than the alignment, which the extra room
		// covers: 4 buffers of 66560 with alignment 512 allocate 266752 bytes and still leave at
		// least 266240.
		if (alignment > 0) {
			pool = pool.align(alignment);
		}

		if (pool.size() < bufferCount * bufferSize) {
			throw new IllegalStateException("Incorrect pool size");
		}

		int offset = 0;
		for (int i = 0; i < bufferCount; i++) {
			// Each buffer is a view into the pool, so buffer i starts at i times bufferSize.
			availableBuffers.add(pool.share(offset));
			offset += bufferSize;
		}
	}
	
	@Override
	public int getBufferSize() {
		return bufferSize;
	}
	
	@Override
	public int getAlignment() {
		return alignment;
	}

	public int getBlockCount() {
		return bufferCount;
	}

	@Override
	public DataBlock get() throws InterruptedException {
		final Pointer buffer = availableBuffers.take();

		return new DataBlock() {
			boolean released = false;
			private Object lock = new Object(); 

			public Pointer getJnaBuffer() {
				synchronized(lock) {
					if (released) {
					    throw new IllegalStateException("Already Released");
					}
				}

				return buffer;
			}

			public int getDataSizeBytes() {
				return bufferSize;
			}

			public int getDataOffset() {
				return 0;
			}

			public ByteBuffer getDataBuffer() {
				synchronized(lock) {
					if (released) {
					    throw new IllegalStateException("Already Released");
					}
				}
				// Returns a heap copy of the native bytes, so changes to this buffer do not reach
				// native memory.
				return ByteBuffer.wrap(buffer.getByteArray(0, bufferSize));
			}

			protected void finalize() throws Throwable {
				release();
				super.finalize();
			}

			public void release() {
				synchronized(lock) {
					// Only the first release returns the buffer, so repeated calls cannot hand it
					// out twice.
					if (released)
						return;
					released = true;
				}
				try {
					// hand the buffer back to the pool
					availableBuffers.put(buffer);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};

	}

}
