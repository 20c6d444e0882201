package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.datablocks.DataBlock;
import com.jalvelio.util.datablocks.DataBlockEnumerator;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads with FILE_FLAG_NO_BUFFERING, so every ReadFile uses a whole multiple of the volume's
 * sector size. open() must be called before any other method.
 */
public class WinUnbufferedFileBlockEnumerator implements DataBlockEnumerator {
	private final File inputFile;
	private final Kernel32 kernel32;
	private long fileSizeBytes;
	private long fileBlockCount;
	private long blocksReturned;
	private int fileHandle;
	private int bytesPerSector;
	private int readSize;
	private final Memory pBytesRead = new Memory(4);
	private final int desiredBufferSize;
	private Pointer pReadBuffer;
	private VolumeLocator volumeLocator;
	private DataBlock poolBlock;

	/**
	 * Constructor.
	 * @param inputFile File to read
	 * @param desiredBufferSize Buffer size
	 */
	public WinUnbufferedFileBlockEnumerator(File inputFile, int desiredBufferSize) {
		this(inputFile, desiredBufferSize, WindowsJna.KERNEL32.get(), new DefaultWinVolumeLocator());
	}

	public WinUnbufferedFileBlockEnumerator(File inputFile, DataBlock poolBlock) {
		this(inputFile, poolBlock, WindowsJna.KERNEL32.get(), new DefaultWinVolumeLocator());
	}
	
	/**
	 * Constructor.
	 * @param inputFile File to read
	 * @param desiredBufferSize Buffer size
	 * @param kernel32 Kernel32 library binding instance
	 */
	WinUnbufferedFileBlockEnumerator(File inputFile, int desiredBufferSize, Kernel32 kernel32, VolumeLocator volumeLocator) {
		this.inputFile = inputFile;
		this.kernel32 = kernel32;
		this.desiredBufferSize = desiredBufferSize;
		// -1 means not opened. open(), close() and check() all rely on it.
		this.fileHandle = -1;
		this.volumeLocator = volumeLocator;
	}

	WinUnbufferedFileBlockEnumerator(File inputFile, DataBlock poolBlock, Kernel32 kernel32, VolumeLocator volumeLocator) {
		if (poolBlock == null)
			throw new ArgumentNullException("poolBlock");
		
		this.inputFile = inputFile;
		this.kernel32 = kernel32;
		this.desiredBufferSize = 0;
		this.fileHandle = -1;
		this.volumeLocator = volumeLocator;
		this.poolBlock = poolBlock;
		
		// ReadFile fills the pool block's native buffer directly, so a block without one cannot be
		// used.
		if (poolBlock.getJnaBuffer() == null)
			throw new IllegalArgumentException("This block enumerator implementation requires a native block buffer");
	}
	
	@Override
	public void open() throws IOException {
		if (this.fileHandle != -1)
			throw new IllegalStateException("Already opened");
		if (!this.inputFile.isFile())
			throw new FileNotFoundException(this.inputFile.getAbsolutePath());

		// GENERIC_READ, FILE_SHARE_READ | FILE_SHARE_WRITE, OPEN_EXISTING, FILE_FLAG_NO_BUFFERING
		this.fileHandle = this.kernel32.CreateFile(this.inputFile.getAbsolutePath(), 0x80000000, 3, null, 3, 0x20000000, 0);
		// -1 is INVALID_HANDLE_VALUE.
		if (this.fileHandle == -1)
			throw new WinApiException();
		
		// The handle is already set here, so if this or a later step throws, close() is still
		// needed to release it.
		final Volume vol = this.volumeLocator.thatContains(this.inputFile);
		if (vol == null)
			throw new IllegalStateException("Could not locate volume that contains the specified path.");
		this.bytesPerSector = vol.getBytesPerSector();
		this.fileSizeBytes = this.inputFile.length();
		
		if (this.poolBlock == null) {	
			// The buffer size that we desire has to be a whole multiple of the bytes/sector. 
			this.readSize = this.desiredBufferSize / this.bytesPerSector * this.bytesPerSector;
			// Rounds up. A desired size of 1000 with 512-byte sectors gives 512 + 512 = 1024.
			if (this.desiredBufferSize % this.bytesPerSector != 0)
				this.readSize += this.bytesPerSector;
			this.pReadBuffer = new Memory(this.readSize);
		} else {
			// The pool buffer cannot grow, so this rounds down instead: 1000 gives 512. A buffer
			// below one sector gives 0 and is rejected.
			this.readSize = this.poolBlock.getDataSizeBytes() / this.bytesPerSector * this.bytesPerSector;
			if (this.readSize == 0)
				throw new IllegalStateException(String.format("Pool buffer size of %d too small. Required %d", this.poolBlock.getDataSizeBytes(), bytesPerSector));
			this.pReadBuffer = this.poolBlock.getJnaBuffer();
		}
		
		// Ceiling division. 2500 bytes with a 1024 read size gives 3 blocks. An empty file gives 0
		// blocks.
		this.fileBlockCount = this.fileSizeBytes / this.readSize;
		if (this.fileSizeBytes % this.readSize > 0) {
			this.fileBlockCount++;
		}
		this.blocksReturned = 0;
	}

	@Override
	public void close() throws IOException {
		if (this.fileHandle != -1) {
			// The pool block is released only when a handle was open. An enumerator that was never
			// opened keeps it.
			this.kernel32.CloseHandle(this.fileHandle);
			this.fileHandle = -1;
			this.pReadBuffer = null;
			if (this.poolBlock != null) {
				poolBlock.release();
				this.poolBlock = null;
			}
		}
	}

	/**
	 * Returns the bytes per sector of the volume that contains the input file.
	 * @return Number of bytes per sector
	 */
	public int getBytesPerSector() {
		check();
		return this.bytesPerSector;
	}

	/**
	 * Returns the read size. The <code>desiredBufferSize</code> does not need 
	 * to be a whole multiple of bytes per sector for the volume the input file
	 * resides on. The actual read size used will be a whole multiple of this
	 * value. 
	 * @return 
	 */
	public int getReadSize() {
		check();
		return this.readSize;
	}
	
	/**
	 * Validates that the enumerator is opened.
	 */
	private void check() {
		if (this.fileHandle == -1)
			throw new IllegalStateException("The enumerator must be opened first.");
	}
	
	private DataBlock read() {
		if (!this.kernel32.ReadFile(this.fileHandle, this.pReadBuffer, this.readSize, this.pBytesRead, null)) {
			throw new WinApiException();
		}
		// The last read may return fewer than readSize bytes. len is the real count.
		final int len = this.pBytesRead.getInt(0);
		this.blocksReturned++;		
		// Copies the data into a Java array so it survives the next read. getJnaBuffer() still
		// returns the shared buffer, which each read overwrites.
		final byte[] result = this.pReadBuffer.getByteArray(0, len);
		return new DataBlock() {
			@Override
			public int getDataOffset() {
				return 0;
			}

			@Override
			public int getDataSizeBytes() {
				return len;
			}

			@Override
			public ByteBuffer getDataBuffer() {
				return ByteBuffer.wrap(result);
			}

			@Override
			public Pointer getJnaBuffer() {
				return WinUnbufferedFileBlockEnumerator.this.pReadBuffer;
			}

			@Override
			public void release() {}
		};
	}
	
	@Override
	public boolean hasMoreElements() {
		check();
		// Counts reads, not bytes. Each read is assumed to return one whole block except the last.
		return this.blocksReturned < this.fileBlockCount;
	}

	@Override
	public DataBlock nextElement() {
		check();
		return read();
	}
}
