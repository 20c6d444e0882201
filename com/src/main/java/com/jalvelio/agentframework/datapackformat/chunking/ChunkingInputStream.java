/*
 * Reads the chunked stream format back into the original bytes. The four-byte header is parsed
 * lazily on the first read. After it, each chunk is a preamble (8-byte offset, 4-byte uncompressed
 * size, and a 4-byte size that includes the signature), then a 4-byte signature, then the payload.
 * The signature selects a ChunkTransform from the provider, and that transform's output blocks are
 * served one at a time through currentBuf and its offsets. A chunk whose uncompressed and
 * compressed sizes are both zero ends the stream, and every read after it returns -1.
 */
package com.jalvelio.agentframework.datapackformat.chunking;

import com.jalvelio.util.datablocks.DataBlock;
import com.sun.jna.Pointer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ChunkingInputStream extends InputStream {
	private static Logger logger = Logger.getLogger(ChunkingInputStream.class);

	private DataInputStream din;
	private int chunkCount;
	/**
	 * Filled only by a version 1 header whose third byte is 1; it holds 16 bytes per chunk.
	 */
	private byte[] chunkIndex;
	private int blockUncompressedSize;
	private int blockCompressedSize;

	/**
	 * Output blocks of the current chunk's transform; null before the first chunk and after the
	 * end marker.
	 */
	Iterator<DataBlock> dataBlockIterator;

	/**
	 * currentOfs and currentEndOfs bound the unread part of currentBuf; when they are equal, the
	 * block is used up.
	 */
	private int currentOfs;
	private int currentEndOfs;
	private byte[] currentBuf = null;

	private boolean headerParsed = false;
	/**
	 * Once this is set, getData returns -1 without reading din.
	 */
	private boolean endOfStream = false;

	private ChunkingInputStreamTransformProvider transformProvider;

	public ChunkingInputStream(final InputStream in) {
		this.din = new DataInputStream(in);
		this.transformProvider = new ChunkingInputStreamTransformProvider();
	}

	public ChunkingInputStream(final InputStream in, final ChunkingInputStreamTransformProvider transformProvider) {
		this.din = new DataInputStream(in);
		this.transformProvider = transformProvider;
	}

	public String toString() {
		return "ChunkingInputStream reading from " + this.din;
	}

	/**
	 * The header is four bytes: version, block type, a third byte that version 1 reads as the
	 * index-at-header flag and version 2 skips, and a reserved byte. Any other version throws
	 * IllegalStateException.
	 */
	private void parseHeader() throws IOException {
		int version = din.readByte();
		int blockType = din.readByte();
		boolean indexAtHeader = false;
		if (version == 1) {
			indexAtHeader = din.readByte() == 1;
		} else if (version == 2) {
			int reserved = din.readByte();
		} else {
			throw new IllegalStateException("Unsupported version");
		}
		int reserved = din.readByte();

		if (indexAtHeader) {
			chunkCount = din.readInt();
			// The upper bound keeps 16 * chunkCount within int range for the allocation below.
			if ((chunkCount < 0) || (chunkCount > Integer.MAX_VALUE / 16))
				throw new IOException("Invalid format - chunk count was not valid: " + chunkCount);
			chunkIndex = new byte[16 * chunkCount];
			int pos = 0, readNow = 0;
			while (((pos += (readNow = din.read(chunkIndex, pos, chunkIndex.length - pos))) != chunkIndex.length) && (readNow != -1)) ; // retry.
		}
		headerParsed = true;
	}

	/**
	 * Reads up to length bytes. The buffer starts capped at the default chunk size and doubles as
	 * data arrives, so a large stated length is not allocated before the bytes exist; for length
	 * 200000 it grows 65536, 131072, 200000. At end of input it returns fewer bytes, and the
	 * caller compares lengths.
	 */
	private byte[] readBlock(final int length) throws IOException {
		byte[] buf = new byte[Math.min(length, ChunkingOutputStream.DEFAULT_CHUNK_SIZE)];
		int pos = 0;
		while (pos < length) {
			if (pos == buf.length)
				buf = Arrays.copyOf(buf, (int) Math.min((long) length, Math.max(2L * buf.length, 1L)));
			final int readNow = din.read(buf, pos, buf.length - pos);
			if (readNow == -1) break;
			pos += readNow;
		}
		return (pos == buf.length) ? buf : Arrays.copyOf(buf, pos);
	}

	private Iterator<DataBlock> getNextIterator() throws IOException {
		long chunkOffset = din.readLong();
		blockUncompressedSize = din.readInt();
		Iterator<DataBlock> dataBlockIterator = null;
		if (blockUncompressedSize != 0) {
			blockCompressedSize = din.readInt();
			// The stored size counts the 4-byte signature, which is read separately next, so a
			// stored 104 leaves a 100-byte payload.
			blockCompressedSize -= 4;
			if (blockCompressedSize < 0)
				throw new IOException("Invalid format - compressed size was not valid: " + blockCompressedSize);

			final int signature = din.readInt();
			final ChunkTransform transform = transformProvider.getTransform(signature);
			final byte[] buf = readBlock(blockCompressedSize);
			// A short read means the input ended inside the chunk.
			if (buf.length != blockCompressedSize)
				throw new IOException("Invalid format - compressed size was not read");

			// The payload is wrapped as a heap DataBlock with no native pointer, and the
			// uncompressed size is passed as the transform's size hint.
			dataBlockIterator = transform.transform(new DataBlock() {
				public ByteBuffer getDataBuffer() {
					return ByteBuffer.wrap(buf);
				}

				public Pointer getJnaBuffer() {
					return null;
				}

				public int getDataSizeBytes() {
					return buf.length;
				}

				public int getDataOffset() {
					return 0;
				}

				public void release() {
				}
			}, blockUncompressedSize);
		} else { // blockUncompressedSize == 0
			blockCompressedSize = din.readInt(); // Trailing 0 for block size
			// Zero uncompressed size marks the terminator, and the second int must also be zero or
			// the stream is rejected; the iterator stays null, which getNextBlock treats as no
			// more data.
			endOfStream = (blockCompressedSize == 0);
			if (!endOfStream)
				throw new IOException("Invalid format - trailing compressed size was not zero");
		}
		return dataBlockIterator;
	}

	/**
	 * Moves to the next output block and reads a new chunk only when the current iterator is
	 * exhausted. If no block is available, currentBuf becomes null, which getData treats as end of
	 * data.
	 */
	private void getNextBlock() throws IOException {
		// Load a buffer if necessary
		if ((dataBlockIterator == null) || (!dataBlockIterator.hasNext())) {
			// note: don't set endOfStream here, allow last 0 block to be read!
			dataBlockIterator = getNextIterator();
		}
		if ((dataBlockIterator != null) && (dataBlockIterator.hasNext())) {
			final DataBlock block = dataBlockIterator.next();
			currentBuf = block.getDataBuffer().array();
			currentEndOfs = block.getDataSizeBytes();
			currentOfs = block.getDataOffset();
		} else {
			currentBuf = null;
		}
	}

	/**
	 * Copies at most len bytes from the current block only. A call never crosses a block boundary,
	 * so it may return fewer than len bytes even when more data follows.
	 */
	private int getData(final byte[] buf, final int off, final int len) throws IOException {
		if (endOfStream) return -1;
		if ((currentBuf == null) || // initial state
			(currentOfs >= currentEndOfs) // current buffer empty
		) {
			getNextBlock();
			if (currentBuf == null) { // failed to get a new buffer, everything must be empty
				endOfStream = true;
				return -1;
			}
		}
		final int numBytesToCopy = Math.min(currentEndOfs - currentOfs, len);
		System.arraycopy(currentBuf, currentOfs, buf, off, numBytesToCopy);
		currentOfs += numBytesToCopy;
		return numBytesToCopy;
	}

	public int read() throws IOException {
		// Each read overload parses the header first, because the header must be consumed before
		// any chunk preamble.
		if (!headerParsed) parseHeader();
		final byte[] b = new byte[1];
		// The mask returns 0 to 255, so a 0xFF byte is not confused with -1.
		return (getData(b, 0, 1) != -1) ? (b[0] & 0xff) : (-1);
	}

	public int read(final byte[] b) throws IOException {
		if (!headerParsed) parseHeader();
		return getData(b, 0, b.length);
	}

	public int read(final byte[] b, final int off, final int len) throws IOException {
		if (!headerParsed) parseHeader();
		return getData(b, off, len);
	}

	public void close() throws IOException {
		this.din.close();
	}

	/**
	 * Reports 1 until the end marker is seen, not the number of buffered bytes.
	 */
	public int available() throws IOException {
		return (endOfStream) ? 0 : 1;
	}
}
