package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.datablocks.DataBlockWriter;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;

import java.io.File;
import java.io.IOException;

/**
 * Writes with FILE_FLAG_NO_BUFFERING, so every WriteFile is exactly writeSize bytes. A partly
 * filled last buffer is written whole, then trimmed by truncateFile() after close.
 */
public class WinUnbufferedFileBlockWriter implements DataBlockWriter {
	private final File outputFile;
	private final int desiredBufferSize;
	private final VolumeLocator volumeLocator;
	private Kernel32 kernel32;
	private int fileHandle;
	private int bytesPerSector;
	private final Memory pBytesWritten;
	private Memory pWriteBuffer;
	private int outStandingOfset;
	private int writeSize;
	private long totalBytesWritten;
	private long totalBlocksWritten;
	private long totalWrites;

	/**
	 * Constructor.
	 * @param inputFile Output file
	 * @param desiredBufferSize Buffer size
	 * @param volumeLocator A means of mapping a file to the volume on which it is located.
	 */
	public WinUnbufferedFileBlockWriter(File inputFile, int desiredBufferSize, VolumeLocator volumeLocator) {
		if (inputFile == null)
			throw new ArgumentNullException("inputFile");

		this.outputFile = inputFile;
		this.desiredBufferSize = desiredBufferSize;
		// A null locator falls back to the default one.
		this.volumeLocator = (volumeLocator == null) ? new DefaultWinVolumeLocator() : volumeLocator;
		this.fileHandle = -1;
		this.pBytesWritten = new Memory(4);
		// -1 means nothing is pending. Otherwise this is the number of bytes held in pWriteBuffer.
		this.outStandingOfset = -1;
	}
	
	/**
	 * Constructor. Equivalent to calling <code>this(inputFile, desiredBufferSize, new DefaultWinVolumeLocator())</code>
	 * @param inputFile Output file
	 * @param desiredBufferSize Buffer size
	 */
	public WinUnbufferedFileBlockWriter(File inputFile, int desiredBufferSize) {
		this(inputFile, desiredBufferSize, null);
	}
	
	/**
	 * Sets the kernel32 instance.
	 * @param kernel32 
	 */
	void setKernel32(Kernel32 kernel32) {
		this.kernel32 = kernel32;
	}
	
	@Override
	public void open() throws IOException {
		// A second open() is a no-op while a handle is held.
		if (this.fileHandle != -1)
			return;

		if (this.kernel32 == null)
			this.kernel32 = WindowsJna.KERNEL32.get();
		
		// The volume is looked up before the file is created, so a failed lookup leaves no file
		// behind.
		final Volume vol = this.volumeLocator.thatContains(this.outputFile);
		if (vol == null)
			throw new IllegalStateException("Could not locate volume that contains the specified path.");

		// GENERIC_WRITE, FILE_SHARE_READ | FILE_SHARE_WRITE, CREATE_NEW, FILE_FLAG_NO_BUFFERING
		this.fileHandle = this.kernel32.CreateFile(this.outputFile.getAbsolutePath(), 0x40000000, 3, null, 1, 0x20000000, 0);
		if (this.fileHandle == -1)
			throw WinApiException.asNewIoException();

		this.bytesPerSector = vol.getBytesPerSector();
		
		// The buffer size that we desire has to be a whole multiple of the bytes/sector. 
		this.writeSize = this.desiredBufferSize / bytesPerSector * bytesPerSector;
		// Rounds up to whole sectors. 1000 with 512-byte sectors gives 1024.
		if (this.desiredBufferSize % this.bytesPerSector != 0)
			this.writeSize += this.bytesPerSector;
		this.pWriteBuffer = new Memory(this.writeSize);
	}
	
	/**
	 * Removes bytes from the output file that were not actually written to
	 * @throws IOException
	 */
	private void truncateFile() throws IOException {
		// For example, writeSize 4096 and 10000 bytes written gives 3 writes, or 12288 bytes on
		// disk. The extra is 1808, so tooMany is 2288 and the file is cut back to 10000.
		final long extraBytesInLastBlock = this.totalBytesWritten % writeSize;
		if (extraBytesInLastBlock == 0)
			return;
		
		int tooMany = (int)(writeSize - extraBytesInLastBlock);
		
		// GENERIC_WRITE, FILE_SHARE_READ | FILE_SHARE_WRITE, OPEN_EXISTING
		final int fileHandle = this.kernel32.CreateFile(this.outputFile.getAbsolutePath(), 0x40000000, 3, null, 3, 0, 0);
		if (fileHandle == -1)
			throw WinApiException.asNewIoException();

		try {
			//Move the file pointer (relative to FILE_END) and attempt reset the file length
			if (!this.kernel32.SetFilePointerEx(fileHandle, -tooMany, null, 2))
				throw WinApiException.asNewIoException();
			
			if (!this.kernel32.SetEndOfFile(fileHandle))
				throw WinApiException.asNewIoException();
		} finally {
			// Close the handle when we're done
			this.kernel32.CloseHandle(fileHandle);
		}
	}
	
	@Override
	public void close() throws IOException {
		if (this.fileHandle != -1) {
			try {
				// The order matters: flush the pending buffer, close the unbuffered handle, then
				// trim the padding.
				flush();
				if (!this.kernel32.CloseHandle(this.fileHandle))
					throw WinApiException.asNewIoException();
				truncateFile();
			} finally {
				// Reset even on failure, so a later close() does not repeat the steps.
				this.fileHandle = -1;
			}
		}
	}
	
	
	private void writeBuf() throws IOException {
		if (!this.kernel32.WriteFile(this.fileHandle, this.pWriteBuffer, this.writeSize, this.pBytesWritten, null))
			throw WinApiException.asNewIoException();
		final int written = this.pBytesWritten.getInt(0);
		// All byte and offset accounting assumes full-size writes, so a short write is an error.
		if (this.writeSize != written)
			throw new IllegalStateException(String.format("Requested unbuffered write of size %s, but only %d was written", this.writeSize, written));
		this.totalWrites++;
	}
	
	@Override
	public void write(final DataBlock block) throws IOException {
		int toWrite = block.getDataSizeBytes();
		int ofs = block.getDataOffset();
		// The block's ByteBuffer must be array-backed. getDataOffset() indexes into that array.
		final byte[] blockBuf = block.getDataBuffer().array();
		
		while (toWrite > 0) {
			// Checked at the top of the loop, so a buffer filled by the last bytes of a block
			// stays pending until the next write() or flush().
			if (this.outStandingOfset == this.writeSize) {
				// The buffer is full. Force a flush
				flush();
			}
			else if (this.outStandingOfset == -1 && toWrite >= this.writeSize) {
				// There is more than 1 block remaining. Try to write directly from the
				// block buffer without first having to copy it into the output buf.
				this.pWriteBuffer.write(0, blockBuf, ofs, this.writeSize);
				// Taken only when nothing is pending, so bytes reach the file in order.
				writeBuf();
				toWrite -= this.writeSize;
				ofs += this.writeSize;
				this.totalBytesWritten += this.writeSize;
			}
			else if (this.outStandingOfset == -1) {
				// We don't have anything in the output buffer and we don't have enough bytes
				// remaining to fill an entire output block.
				final int w = Math.min(toWrite, this.writeSize);
				// toWrite is below writeSize here, so w always equals toWrite.
				this.pWriteBuffer.write(0, blockBuf, ofs, w);
				this.totalBytesWritten += w;
				toWrite -= w;
				this.outStandingOfset = w;
				ofs += w;
			}
			else {
				// We have stuff in the output buffer currently.
				final int w = Math.min(toWrite, this.writeSize - this.outStandingOfset);
				this.pWriteBuffer.write(this.outStandingOfset, blockBuf, ofs, w);
				this.totalBytesWritten += w;
				toWrite -= w;
				this.outStandingOfset += w;
				ofs += w;
			}
		}
		
		// Counts write() calls. totalWrites counts WriteFile calls.
		this.totalBlocksWritten++;
	}

	@Override
	public void flush() throws IOException {
		if (this.outStandingOfset != -1) {
			// Writes the full writeSize even when partly filled. Bytes past outStandingOfset are
			// stale buffer content, removed later by truncateFile().
			writeBuf();
			this.outStandingOfset = -1;
		}
	}
	
	/**
	 * Returns the write size. The <code>desiredBufferSize</code> does not need
	 * to be a whole multiple of bytes per sector for the volume the output file
	 * resides on. The actual write buffer size used will be a whole multiple of
	 * this value. 
	 * @return 
	 */
	public int getWriteSize() { 
		// Zero until open() has run.
		return this.writeSize;
	}
	
	/**
	 * Returns the buffer size
	 * @return Returns the buffer size
	 */
	long getWriteBufferSize() {
		// pWriteBuffer exists only after open().
		return this.pWriteBuffer.size();
	}

	@Override
	public long getTotalBytesWritten() {
		return this.totalBytesWritten;
	}
	
	/**
	 * Returns the total number of blocks that have been written.
	 * @return Returns the total number of blocks that have been written.
	 */
	@Override
	public long getTotalBlocksWritten() {
		return this.totalBlocksWritten;
	}

	/**
	 * Returns the total number of writes to the underlying win32 implementation.
	 * @return Returns the total number of writes to the underlying win32 implementation
	 */
	public long getTotalWrites() {
		return this.totalWrites;
	}
}
