package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Output stream that is capable of extending the length of a file without the need for writing bytes in Windows.
 * This is a somewhat naive implementation that will simply truncate the file to it's new size if less bytes are written
 * than the estimated length specified.
 */
public class WinExtendingFileOutputStream extends OutputStream {
	/** The filesize at which point we'll start trying to preset the filesize */
	public static final long EXTEND_THRESHOLD = 100 * 1024 * 1024; // 100 mb
    private static final Logger log = Logger.getLogger(WinExtendingFileOutputStream.class);
	/**
	 * Means setLength() never succeeded, so close() leaves the file length alone.
	 */
	private static final long LENGTH_UNSET = -1;

    private FileOutputStream delegate;
    private long bytesWritten = 0;
    private long requestedLength = LENGTH_UNSET;
    
	/**
	 * Constructor.
	 * @param delegate The underlying output stream
	 */
	public WinExtendingFileOutputStream(FileOutputStream delegate) {
		if (delegate == null)
			throw new ArgumentNullException("delegate");

		this.delegate = delegate;
	}
	
	/**
	 * Returns the windows file descriptor from the FileOutputStream instance. 
	 * @return File descriptor
	 */
	private int getFileHandle() {
		try {
			final FileDescriptor fd = this.delegate.getFD();
			// Reads the private handle field of FileDescriptor by reflection. Any failure becomes
			// an IllegalStateException. The long is narrowed to int.
			Field fld = fd.getClass().getDeclaredField("handle");
			fld.setAccessible(true);
			return (int)fld.getLong(fd);
			} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
			}
	}
	
	/**
	 * Truncates or extends (without writing bytes) the file to the specified length. If the new length is
	 * smaller than the number of bytes written so far, <code>bytesWritten</code> is reduced to it and the
	 * file pointer is placed at the new end of the file.
	 *
	 *  @param length The new requested size of the file
	 */
	public void setLength(final long length) throws IOException {
		if (length < 0)
			throw new IllegalArgumentException("Length must be greater or equal to zero");
		Kernel32 kernel32 = WindowsJna.KERNEL32.get();
		int handle = getFileHandle();

		// 0 is FILE_BEGIN
		if (!kernel32.SetFilePointerEx(handle, length, null, 0))
			throw WinApiException.asNewIoException();

		// SetEndOfFile makes the current pointer the end of the file, so the file grows or shrinks
		// to length without writing data.
		if (!kernel32.SetEndOfFile(handle))
			throw WinApiException.asNewIoException();

		this.requestedLength = length;
		// bytesWritten is the logical write position. With 500 bytes written, setLength(200) sets
		// it to 200, and the pointer is moved back there so the next write lands at offset 200.
		if (this.requestedLength < this.bytesWritten)
			this.bytesWritten = this.requestedLength;

		// Set the file pointer back to the current position
		if (!kernel32.SetFilePointerEx(handle, this.bytesWritten, null, 0))
			throw WinApiException.asNewIoException();
	}
	
	@Override
	public void write(int b) throws IOException {
		this.delegate.write(b);
		// These counts are what close() truncates to, so every write must go through them.
		this.bytesWritten++;
	}

	@Override
	public void write(byte[] b) throws IOException {
		this.delegate.write(b);
		this.bytesWritten += b.length;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		this.delegate.write(b, off, len);
		this.bytesWritten += len;
	}

	@Override
	public void flush() throws IOException {
		this.delegate.flush();
	}

	@Override
	/**
	 * Closes the output stream and truncates the file if the number of bytes written is less than
	 * the requested size.
	 */
	public void close() throws IOException {
		FileOutputStream out = this.delegate;
		// delegate is cleared first, so a second close() returns at once even if truncation threw.
		this.delegate = null;

		if (out == null)
			return;
		
		// finally closes the stream even when truncation fails.
		try {
			// Has the file been extended?
			if (this.requestedLength == LENGTH_UNSET)
				return;

			// Were at least as many bytes written as requested?
			if (this.bytesWritten >= this.requestedLength)
				return;

			// We'll need to truncate the file
			out.getChannel().truncate(bytesWritten);
		} finally {
			out.close();
		}
	}

    /**
     * Attempts to create an output stream capable of reserving disk space before writing to a file.  If at any point
     * setting the length of the file (without writing bytes) fails, we'll fall back to the plain file output stream.  If the system is
     * not a Windows system or the estimated length is less than {@link #EXTEND_THRESHOLD}, then we'll skip any preallocating all together.
     * @param filePath The path to the file we're writing to
     * @param estimatedLength The estimated length of the file
     * @return Newly created output stream.
     * @throws IOException
     */
	public static OutputStream tryCreate(final String filePath, final long estimatedLength) throws IOException {
		// The file is created or emptied here, before the OS and threshold checks.
		FileOutputStream fileOut = new FileOutputStream(filePath);

		// Only preallocate on Windows and when the estimated length reaches the threshold
		if (!SystemUtils.IS_OS_WINDOWS || estimatedLength < EXTEND_THRESHOLD)
			return fileOut;
    
        log.debug("Creating extending output stream");
		WinExtendingFileOutputStream extendingOutputStream = new WinExtendingFileOutputStream(fileOut);
        try {
            // For example, 200 MB estimated is at least the 100 MB threshold, so the file is sized
            // to 200 MB up front and close() cuts it to the bytes actually written.
            extendingOutputStream.setLength(estimatedLength);
            return extendingOutputStream;
        }
        catch (IOException | IllegalStateException ex) {
        	
            // We were unable to preset the file length.  We'll close the file stream and just move on
            log.debug("Failed to preset length of file '" + filePath + "'.", ex);
        	try {
        		// Cleared so the extending wrapper never touches the file again. Only fileOut is
        		// closed.
        		extendingOutputStream.delegate = null;
        		fileOut.close();
        	} catch (Exception x) {
        		log.debug("Failed to close extending output stream", x);
        	}
            // Reopening with FileOutputStream empties the file again, undoing any length that was
            // set.
            return new FileOutputStream(filePath);
        }	}
}
