/*
 * Splits written bytes into data blocks of a fixed size and hands each one to a DataBlockWriter.
 * writeData fills one reused staging array and emits a block each time it fills; flush emits a
 * partly filled array, and close flushes before closing the writer.
 */
package com.jalvelio.util.datablocks;

import com.sun.jna.Memory;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DataBlockOutputStream extends OutputStream {
	private DataBlockWriter dataBlockWriter;
	private byte[] currentBuf;
	private int currentOfs = 0;
	
	public DataBlockOutputStream(DataBlockWriter dataBlockWriter, int bufferSize) {
		this.dataBlockWriter = dataBlockWriter;
		
		if (dataBlockWriter == null) {
			throw new NullPointerException("A Data Block Stream needs a non-null data block writer");
		}
		
		bufferSize = (bufferSize > 0) ? bufferSize : 1024;
		
		currentBuf = new byte[bufferSize];
	}
	
	public DataBlockOutputStream(DataBlockWriter dataBlockWriter) {
		this(dataBlockWriter, 1024);
	}

	@Override
	public void close() throws IOException {
		try {
			flush();
			super.close();
		} finally {
			dataBlockWriter.close();
		}
	}

	private void writeData(byte[] buf, int pos, int len) throws IOException {
		int i = 0;
		while (i < len) {
			int hungry = currentBuf.length - currentOfs;
			int remaining = len - i;
			// Example with a 4-byte array holding 2 bytes and 5 bytes to write: 2 bytes fill it
			// and a 4-byte block goes out, then the last 3 wait for the next write or flush.
			if (remaining < hungry) {
				System.arraycopy(buf, pos + i, currentBuf, currentOfs, remaining);
				i += remaining;
				currentOfs += remaining;
			} else {
				// An exact fit lands here too, so a full array is emitted at once; currentOfs is
				// reset after the block goes out.
				System.arraycopy(buf, pos + i, currentBuf, currentOfs, hungry);
				i += hungry;
				hungry = 0;
			}
			if (hungry == 0) {
				writeBlock(currentBuf, currentBuf.length);
				currentOfs = 0;
			}
		}
	}
	
	private void writeBlock(byte[] buf, int len) throws IOException {
		// The copy is needed because the staging array is reused as soon as the writer returns.
		final byte[] buffer = new byte[len];
		System.arraycopy(buf, 0, buffer, 0, len);
		dataBlockWriter.write(new DataBlock() {
			private ByteBuffer bytebuf = ByteBuffer.wrap(buffer);
			
			@Override
			public ByteBuffer getDataBuffer() {
				return bytebuf;
			}
			
			@Override
			public Memory getJnaBuffer() {
				return null;
			}
			
			@Override
			public int getDataSizeBytes() {
				return bytebuf.limit();
			}
			
			@Override
			public int getDataOffset() {
				return 0;
			}
			
			@Override
			public void release() {
			}
		});
	}
	
	@Override
	public void write(int i) throws IOException {
		writeData(new byte[] {(byte)i}, 0, 1);
	}

	@Override
	public void write(byte[] buf) throws IOException {
		writeData(buf, 0, buf.length);
	}
	
	@Override
	public void write(byte[] buf, int pos, int len) throws IOException {
		writeData(buf, pos, len);
	}

	@Override
	public void flush() throws IOException {
		try {
			if (currentOfs != 0) {
				writeBlock(currentBuf, currentOfs);
			}
		} finally {
			// Reset even if the writer throws, so those pending bytes are dropped.
			currentOfs = 0;
		}
	}

}
