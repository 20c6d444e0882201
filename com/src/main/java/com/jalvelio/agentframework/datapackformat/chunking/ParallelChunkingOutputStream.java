/*
 * Splits written bytes into chunks, transforms them in parallel on the given executor, and writes
 * them in their original order in the format ChunkingInputStream reads. Writes pass through a
 * BufferedOutputStream whose flushes land in writeDataBlock, which submits a ChunkTransformTask
 * and queues its Future; writeParentDataChunk queues a CopyBlock in the same list. commit drains
 * that list in order, blocking on each Future, and runs when eight entries are pending and on
 * flush and close. close writes the header if needed, commits, then appends the terminator.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.agentframework.datapackformat.DataPackFormatType;
import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.datablocks.ArrayBackedDataBlock;
import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.invoke.itql.Itq;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class ParallelChunkingOutputStream extends ChunkingOutputStream
{
	private static Logger log4j = Logger.getLogger(ChunkingInputStream.class);
	/**
	 * Hides the inherited static field, with the same 64 KiB value.
	 */
	public static final int DEFAULT_CHUNK_SIZE = 64*1024;

	/**
	 * Number of queued entries that triggers commit; it limits how many chunk copies and transform
	 * results are held at once.
	 */
	private static int BATCH_SIZE = 8;

	/**
	 * Queued marker for a parent-data reference, holding the uncompressed offset and length it
	 * stands for and no payload.
	 */
	private static class CopyBlock
	{
		final long offset;
		final int blocksize;

		private CopyBlock(long offset, int blocksize)
		{
			this.offset = offset;
			this.blocksize = blocksize;
		}
	}

	private final OutputStream delegateOutputStream;
	private final boolean allowUseUntransformed;
	private final ChunkTransform transform;
	private final boolean parentStreamRequired;
	private final BufferedOutputStream bufferedOutputStream;
	private final ExecutorService executor;
	/**
	 * Holds Future<ChunkTransformTask> and CopyBlock entries in write order; commit writes them in
	 * that order.
	 */
	private final List chunks = new ArrayList(BATCH_SIZE);

	private boolean headerWritten = false;
	/**
	 * Uncompressed offset of the next chunk; each task captures it when submitted.
	 */
	private long offset = 0l;
	private byte[] wordBuf = new byte[8];
	/* Possible implementations:
	 *   1. All blocks are prefixed with a format ID.
	 *      This allows arbitrary transformations per block.
	 *   2. A list of supported transformations is provided in the header.
	 *      The list determines the available transform codes for input stream parsing
	 *      but it doesn't guarantee that all of these transformed are actually used.
	 *   3. Multiple transformations per stream (and the exact lists) are reported to
	 *      consumers via some other channel, e.g. control message.
	 */

	public ParallelChunkingOutputStream(final OutputStream delegate, ExecutorService executor, final ChunkTransform transform, final boolean parentStreamRequired)
	{
		// Uses 64 KiB chunks and allows falling back to untransformed data.
		this(delegate, executor, transform, DEFAULT_CHUNK_SIZE, true, parentStreamRequired);
	}

	public ParallelChunkingOutputStream(final OutputStream delegate, final ExecutorService executor, final ChunkTransform transform, int chunkSize, final boolean allowUseUntransformed, final boolean parentStreamRequired)
	{
		this.delegateOutputStream = delegate;
		this.executor = executor;
		this.transform = transform;
		this.allowUseUntransformed = allowUseUntransformed;
		this.parentStreamRequired = parentStreamRequired;
		// The buffer's capacity is the chunk size, so each full buffer becomes one chunk.
		// BufferedOutputStream passes a write at least as large as its buffer straight to this
		// sink, so a 200000-byte write with a 65536-byte buffer becomes one 200000-byte chunk.
		// Only the three-argument write is ever called; the others throw.
		this.bufferedOutputStream = new BufferedOutputStream(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IllegalStateException("Not implemented");
			}

			public void write(byte[] b) throws IOException {
				throw new IllegalStateException("Not implemented");
			}

			public void write(byte[] b, int off, int len) throws IOException {
				ParallelChunkingOutputStream.this.writeDataBlock(b, off, len);
			}
		}, chunkSize);
	}

	/**
	 * Writes four bytes: version 2, block type 1, the parent-stream flag, and a reserved zero. The
	 * reader's version 2 path skips the flag byte.
	 */
	private void writeHeader() throws IOException {
		delegateOutputStream.write(2); // version
		delegateOutputStream.write(1); // block type
		delegateOutputStream.write((parentStreamRequired) ? 1 : 0);
		delegateOutputStream.write(0);
	}

	/**
	 * Writes a 16-byte big-endian preamble: offset, untransformed size, transformed size.
	 */
	private void writeBlockPreamble(long untransformedOffset, int untransformedSize, int transformedSize) throws IOException {
		log4j.debug("           chunk offset: " + untransformedOffset);
		log4j.debug("chunk uncompressed size: " + untransformedSize);
		log4j.debug("  chunk compressed size: " + transformedSize);
		BigEndian.putLong(wordBuf, 0, untransformedOffset);
		delegateOutputStream.write(wordBuf, 0, 8);
		BigEndian.putInt(wordBuf, 0, untransformedSize);
		delegateOutputStream.write(wordBuf, 0, 4);
		BigEndian.putInt(wordBuf, 0, transformedSize);
		delegateOutputStream.write(wordBuf, 0, 4);
	}

	/**
	 * Terminator: the final offset followed by two zero ints, which the reader takes as end of
	 * stream.
	 */
	private void writeLastBlock() throws IOException {
		BigEndian.putLong(wordBuf, 0, offset);
		delegateOutputStream.write(wordBuf, 0, 8);
		BigEndian.putInt(wordBuf, 0, 0);
		delegateOutputStream.write(wordBuf, 0, 4);
		delegateOutputStream.write(wordBuf, 0, 4);
	}

	public void write(byte[] buf) throws IOException {
		bufferedOutputStream.write(buf);
	}

	public void write(final int b) throws IOException {
		bufferedOutputStream.write(b);
	}

	public void write(final byte[] buf, final int off, final int len) throws IOException {
		bufferedOutputStream.write(buf, off, len);
	}

	/**
	 * Called only by the buffered stream's sink.
	 */
	private void writeDataBlock(final byte[] b, final int off, final int len) throws IOException {
		if (!headerWritten) {
			writeHeader();
			headerWritten = true;
		}

		// copy the buffer, it is reused by the buffered stream while the task runs
		byte[] b2 = new byte[b.length];
		// The whole array is copied, so off still points at the same bytes in the wrapped copy.
		System.arraycopy(b, 0, b2, 0, b.length);
		final ArrayBackedDataBlock block = ArrayBackedDataBlock.wrap(b2, off, len);
		// The task records the current offset when it is submitted, because offset moves on before
		// this chunk's output is written.
		chunks.add(executor.submit(new ChunkTransformTask(block, transform, offset)));
		if (chunks.size() >= BATCH_SIZE) {
			// commit blocks until every queued transform has finished.
			commit();
		}

		offset += len;
	}

	/**
	 * Buffered bytes are flushed first, so they become a chunk queued ahead of this reference and
	 * stream order is kept. The offset then jumps past the referenced range: parent offset 1000
	 * with block size 500 makes the next chunk start at 1500.
	 */
	public void writeParentDataChunk(final long parentOffset, final int blockSize) throws IOException {
		if (!headerWritten) {
			writeHeader();
			headerWritten = true;
		}
		bufferedOutputStream.flush();
		chunks.add(new CopyBlock(parentOffset, blockSize));
		offset = parentOffset + blockSize;

		if (chunks.size() >= BATCH_SIZE) {
			commit();
		}
	}

	private void commit() throws IOException {
		Future<ChunkTransformTask> future;
		InterruptedIOException ex;
		// Entries are written in queue order, so output order matches write order whichever
		// transform finishes first.
		for (Object chunk : chunks) {
			if (chunk instanceof Future) {
				future = (Future<ChunkTransformTask>) chunk;
				try {
					ChunkTransformTask task = future.get();
					DataBlock dataBlock = task.getInput();
					int untransformedSize = dataBlock.getDataSizeBytes();
					// The output is collected into a list because it is walked twice, once to
					// total the sizes and once to write them.
					List blocks = Itq.from(task.getOutput()).toList();
					int transformedSize = 0;
					for (Iterator it_blocks = blocks.iterator(); it_blocks.hasNext(); ) {
						DataBlock b = (DataBlock) it_blocks.next();
						transformedSize += b.getDataSizeBytes();
					}

					// Falls back to raw bytes only when the transformed form is strictly larger.
					// The raw chunk is prefixed with the NOT_COMPRESSED magic, and its stated size
					// counts that magic: 65536 raw bytes that transform to 65600 are written with
					// size 65536 plus the magic length.
					if ((allowUseUntransformed) && (transformedSize > untransformedSize)) {
						byte[] magicBytes = DataPackFormatType.NOT_COMPRESSED.getMagicBytes();
						writeBlockPreamble(task.getBytesRead(), untransformedSize, untransformedSize + magicBytes.length);
						delegateOutputStream.write(magicBytes);
						delegateOutputStream.write(dataBlock.getDataBuffer().array(), dataBlock.getDataOffset(), untransformedSize);
					} else {
						writeBlockPreamble(task.getBytesRead(), untransformedSize, transformedSize);
						for (Iterator it_blocks = blocks.iterator(); it_blocks.hasNext(); ) {
							DataBlock block = (DataBlock) it_blocks.next();
							int size = block.getDataSizeBytes();
							delegateOutputStream.write(block.getDataBuffer().array(), block.getDataOffset(), size);
						}
					}
				} catch (InterruptedException e) {
					// An interrupt while waiting, or one raised inside the task, surfaces as
					// InterruptedIOException with the cause attached.
					ex = new InterruptedIOException("Parallel chunking interrupted.");
					ex.initCause(e);
					throw ex;
				} catch (ExecutionException e) {
					if (e.getCause() instanceof InterruptedException) {
						ex = new InterruptedIOException("Parallel chunking interrupted.");
						ex.initCause(e);
						throw ex;
					} else if (e.getCause() instanceof IOException) {
						// An IOException from the transform is rethrown unwrapped; any other cause
						// is wrapped in a new IOException.
						throw (IOException)e.getCause();
					} else {
						IOException exception = new IOException("Error during parallel chunking.");
						exception.initCause(e);
						throw exception;
					}
				}
			} else if (chunk instanceof CopyBlock) {
				CopyBlock copyBlock = (CopyBlock) chunk;
				// A parent reference carries only the PARENT_DATA magic, so its transformed size
				// is the magic length, and the reader reads that magic as the chunk signature.
				writeBlockPreamble(copyBlock.offset, copyBlock.blocksize, DataPackFormatType.PARENT_DATA.getMagicBytes().length);
				delegateOutputStream.write(DataPackFormatType.PARENT_DATA.getMagicBytes());
			} else {
				throw new IllegalStateException("Unknown chunk data");
			}
		}
		// Cleared only after every entry has been written.
		chunks.clear();
	}

	/**
	 * Turns buffered bytes into a final task, waits for and writes all queued chunks, then flushes
	 * the delegate.
	 */
	public void flush() throws IOException {
		bufferedOutputStream.flush();
		commit();
		delegateOutputStream.flush();
	}

	/**
	 * Writes the header even when nothing was written, so an empty stream is the 4-byte header
	 * followed by the 16-byte terminator.
	 */
	public void close() throws IOException
	{
		if (!headerWritten) {
			writeHeader();
			headerWritten = true;
		}
		bufferedOutputStream.flush();
		commit();
		writeLastBlock();
		delegateOutputStream.close();
	}
}
