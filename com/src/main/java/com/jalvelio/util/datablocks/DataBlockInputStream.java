/*
 * Reads successive data blocks from an enumerator as one continuous byte stream. block() moves to
 * the next block with unread bytes and caches its array and inclusive range; both read methods
 * call it before copying, and close also closes the enumerator.
 */
package com.jalvelio.util.datablocks;

import java.io.IOException;
import java.io.InputStream;

public class DataBlockInputStream extends InputStream {

	private byte[] currentBuf;
	private int currentOfs;
	/**
	 * Inclusive index of the last data byte; currentOfs past it means the current block is used
	 * up.
	 */
	private int currentEndOfs;
	private DataBlockEnumerator dataBlockEnumerator;

	private DataBlock currentBlock;

	public DataBlockInputStream(DataBlockEnumerator dataBlockEnumerator) {
		this.dataBlockEnumerator = dataBlockEnumerator;
		if (dataBlockEnumerator == null) {
			throw new NullPointerException("A Data Block Stream needs a non-empty data block enumerator");
		}
	}

	private void block() {
		// Blocks with no data are skipped.
		while (currentBlock == null || currentOfs > currentEndOfs) {
		if (!dataBlockEnumerator.hasMoreElements()) {
			currentBlock = null;
			return;
		}
		currentBlock = dataBlockEnumerator.nextElement();
		currentOfs = currentBlock.getDataOffset();
		// Inclusive end: offset 4 and size 10 give the range 4..13, while a zero-size block gives
		// an end of 3, below its start, so the loop skips it.
		currentEndOfs = currentOfs + currentBlock.getDataSizeBytes() - 1;
		currentBuf = currentBlock.getDataBuffer().array();
		if (currentBuf == null) {
			throw new NullPointerException("Data block buffer is null");
		}
		if (currentEndOfs >= currentBuf.length) {
			throw new IllegalStateException("Data block buffer size is too small. It does not correspond with the data size");
		}
		}
	}

	@Override
	public int read() throws IOException {
		block();

		if (currentBlock == null) {
			return -1;
		} else {
			return (int) currentBuf[currentOfs++] & 0xff;
		}
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);		
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		block();

		if (currentBlock == null) {
			return -1;
		} else {
			int count = 0;
			while (count < len && currentBlock != null) {
				// Copies the rest of the block or what the caller still wants, whichever is
				// smaller, then moves on, so one call can span several blocks.
				int copyNow = Math.min(currentEndOfs - currentOfs + 1, len - count);
				System.arraycopy(currentBuf, currentOfs, b, off + count, copyNow);
				currentOfs += copyNow;
				count += copyNow;
				block();
			}
			return count;
		}
	}
	
	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			dataBlockEnumerator.close();
		}
	}

}
