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
import java.util.List;

import org.apache.log4j.Logger;

public class SingleThreadedChunkingOutputStream
	extends ChunkingOutputStream
{
	private static Logger log4j = Logger.getLogger(SingleThreadedChunkingOutputStream.class);
	private final boolean writeMagicNumber;
	private final OutputStream delegateOutputStream;
	private final boolean allowUseUntransformed;
	private final ChunkTransform transform;
	private final boolean parentStreamRequired;
	private final BufferedOutputStream bufferedOutputStream;

	private boolean headerWritten = false;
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

	/**
	 * Create an output stream which will split output into chunks and apply a transformation
	 * (e.g. compression) to each individual chunk.
	 * Chunks whose transformed output is larger than the input are written untransformed.
	 *
	 * @param delegate             base output stream
	 * @param transform            type of transformation applied to each chunk
	 * @param parentStreamRequired set the control flag for redundant data avoidance
	 */
	public SingleThreadedChunkingOutputStream(final OutputStream delegate,
											  final ChunkTransform transform,
											  final boolean parentStreamRequired)
	{
		this(delegate, transform, DEFAULT_CHUNK_SIZE, true, parentStreamRequired, false);
	}

	/**
	 * Create an output stream which will split output into chunks and apply a transformation
	 * (e.g. compression) to each individual chunk.
	 * The flag allowUseUntransformed enables logic to determine if a transformed chunk
	 * should be used, or the untransformed chunk should be used.
	 *
	 * @param delegate              base output stream
	 * @param transform             type of transformation applied to each chunk
	 * @param chunkSize             size of an individual chunk and buffer
	 * @param allowUseUntransformed allow use of untransformed data, true=use of untransformed allowed, e.g. encrypted data, false=not allowed
	 * @param parentStreamRequired  set the control flag for redundant data avoidance
	 * @param writeMagicNumber      if true, precede stream with a magic number to enable autodetection
	 */
	public SingleThreadedChunkingOutputStream(final OutputStream delegate,
											  final ChunkTransform transform,
											  final int chunkSize,
											  final boolean allowUseUntransformed,
											  final boolean parentStreamRequired,
											  final boolean writeMagicNumber)
	{
		this.delegateOutputStream = delegate;
		this.allowUseUntransformed = allowUseUntransformed;
		this.transform = transform;
		this.parentStreamRequired = parentStreamRequired;
		this.writeMagicNumber = writeMagicNumber;
		this.bufferedOutputStream = new BufferedOutputStream(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IllegalStateException("Not implemented");
			}

			public void write(byte[] b) throws IOException {
				throw new IllegalStateException("Not implemented");
			}

			public void write(byte[] b, int off, int len) throws IOException {
				SingleThreadedChunkingOutputStream.this.writeDataBlock(b, off, len);
			}
		}, chunkSize);
	}

	private void writeHeader() throws IOException {
		if (writeMagicNumber)
			delegateOutputStream.write(DataPackFormatType.CHUNKED.getMagicBytes());
		delegateOutputStream.write(2); // version
		delegateOutputStream.write(1); // block type
		delegateOutputStream.write((parentStreamRequired) ? 1 : 0);
		delegateOutputStream.write(0);
		headerWritten = true;
	}

	private void writeBlockPreamble(long untransformedOffset, int untransformedSize, int transformedSize) throws IOException
	{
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

	private void writeLastBlock() throws IOException
	{
		BigEndian.putLong(wordBuf, 0, offset);
		delegateOutputStream.write(wordBuf, 0, 8);
		BigEndian.putInt(wordBuf, 0, 0);
		delegateOutputStream.write(wordBuf, 0, 4);
		delegateOutputStream.write(wordBuf, 0, 4);
	}

	public void write(byte[] buf) throws IOException
	{
		bufferedOutputStream.write(buf);
	}

	public void write(final int b) throws IOException
	{
		bufferedOutputStream.write(b);
	}

	public void write(final byte[] b, final int off, final int len) throws IOException
	{
		bufferedOutputStream.write(b, off, len);
	}

	private void writeDataBlock(final byte[] b, final int off, final int len) throws IOException
	{
		if (!headerWritten) {
			writeHeader();
		}
		try {
			final ArrayBackedDataBlock dataBlock = ArrayBackedDataBlock.wrap(b, off, len);
			int untransformedSize = dataBlock.getDataSizeBytes();
			List<DataBlock> blocks = Itq.from(transform.transform(dataBlock, 0)).toList();
			int transformedSize = 0;
			for (DataBlock block : blocks) {
				transformedSize += block.getDataSizeBytes();
			}

			if ((allowUseUntransformed) && (transformedSize > untransformedSize)) {
				byte[] magicBytes = DataPackFormatType.NOT_COMPRESSED.getMagicBytes();
				writeBlockPreamble(offset, untransformedSize, untransformedSize + magicBytes.length);
				delegateOutputStream.write(magicBytes);
				delegateOutputStream.write(dataBlock.getDataBuffer().array(), dataBlock.getDataOffset(), untransformedSize);
			} else {
				writeBlockPreamble(offset, untransformedSize, transformedSize);
				for (DataBlock blk : blocks) {
					int size = blk.getDataSizeBytes();
					delegateOutputStream.write(blk.getDataBuffer().array(), blk.getDataOffset(), size);
				}
			}
			offset += len;
		} catch (InterruptedIOException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException exception = new IOException("Chunking exception.");
			exception.initCause(e);
			throw exception;
		}
	}

	public void writeParentDataChunk(final long parentOffset, final int blockSize) throws IOException {
		if (!headerWritten) {
			writeHeader();
		}
		bufferedOutputStream.flush();
		writeBlockPreamble(parentOffset, blockSize, DataPackFormatType.PARENT_DATA.getMagicBytes().length);
		delegateOutputStream.write(DataPackFormatType.PARENT_DATA.getMagicBytes());
		offset = parentOffset + blockSize;
	}

	public void flush() throws IOException {
		bufferedOutputStream.flush();
		delegateOutputStream.flush();
	}

	public void close() throws IOException
	{
		if (!headerWritten) {
			writeHeader();
		}
		bufferedOutputStream.flush();
		writeLastBlock();
		delegateOutputStream.close();
	}
}
