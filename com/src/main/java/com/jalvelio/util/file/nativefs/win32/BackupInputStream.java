package com.jalvelio.util.file.nativefs.win32;

import com.jalvelio.agentframework.os.win32.BackupApi;
import com.jalvelio.util.os.JRas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * An <code>InputStream</code> that uses Backup API to read from a file.
 */

public
class BackupInputStream
extends InputStream {

	
	/** Logger */
	private static final Logger log;

	/** Provider initializer */
	static
	{
		// Runs ahead of the native init(), which happens once at class load, before any stream can
		// be opened.
		JRas.isAvailable();
		init();
		log = Logger.getLogger(BackupInputStream.class);
	}

	
    /** System file handle. */
    private long handle;

    /** Used when reading a single byte. */
    private final byte[] oneByte = new byte[1];

    /** Backup file context, must be initialized to zero. */
    private final long[] context = new long[1];

    /**
     * Creates a <code>BackupInputStream</code> by
     * opening a connection to an actual file,
     * the file named by the path name <code>name</code>
     * in the file system.
     *
     * @param name the system-dependent file name
     * @exception java.io.FileNotFoundException if the named file
     *			  cannot be opened for reading.
     */
    public BackupInputStream(String name) throws FileNotFoundException {
        this(name != null ? new File(name) : null);
    }

    /**
     * Creates a <code>BackupInputStream</code> by
     * opening a connection to an actual file,
     * the file named by the <code>File</code>
     * object <code>file</code> in the file system.
     *
     * @param file the file to be opened for reading.
     * @exception java.io.FileNotFoundException if the file
     *			  cannot be opened for reading.
     */
    public BackupInputStream(File file) throws FileNotFoundException
    {
	if (file == null)
	{
	    throw new NullPointerException();
	}

	// An absolute path keeps the name given to CreateFile independent of the process working
	// directory.
	String name = file.getAbsolutePath();
	if (name == null)
	{
	    throw new NullPointerException();
	}

	try
	{
	    // a bare drive name such as "C:" needs the trailing separator
	    if(name.length() == 2 && name.charAt(1) == ':') {
	    	name += '\\';
	    }
	    
	    if (log.isDebugEnabled()) {
	    	log.debug("Opening file for reading with backup operator: " + name);
	    }
	    
	    // FILE_FLAG_BACKUP_SEMANTICS lets CreateFile open directories as well as files and, with
	    // the backup privilege, read past normal access checks. Only read sharing is granted, so
	    // other writers are refused while the handle is open.
	    handle = BackupApi.CreateFile(name,
			 BackupApi.GENERIC_READ,
			 BackupApi.FILE_SHARE_READ,
			 0,
			 BackupApi.OPEN_EXISTING,
			 BackupApi.FILE_FLAG_BACKUP_SEMANTICS,
			 0L
		);
	}
	catch (IOException io) {
	    // Open failures surface as FileNotFoundException, like FileInputStream, with the original
	    // IOException kept as the cause.
	    FileNotFoundException ex = new FileNotFoundException(io.getMessage());
	    ex.initCause(io);
	    throw ex;
	}
    }

    /**
     * Reads a byte of data from this input stream. This method blocks
     * if no input is yet available.
     *
     * @return the next byte of data, or <code>-1</code> if the end of the
     *             file is reached.
     * @exception java.io.IOException  if an I/O error occurs.
     */
    public int read() throws IOException {
	// BackupRead keeps its state in context[0] between calls, so every read on this stream must
	// pass the same array. Data arrives in the backup stream format (stream headers plus data,
	// including security data here), not as plain file contents.
	int count = BackupApi.BackupRead(context, handle, oneByte, 0, 1, false, true);
	if (count == 1) {
	    // For example, a byte 0xFF is -1 as a Java byte; without the mask it would be returned as
	    // -1 and read as end of stream instead of 255.
	    return (oneByte[0] & 0xff); // must make 0-255
	}
	return -1;
    }

    /**
     * Reads up to <code>len</code> bytes of data from this input stream
     * into an array of bytes.  This method blocks until some input
     * is available.
     *
     * @param b the buffer into which the data is read.
     * @param off the start offset of the data.
     * @param len the maximum number of bytes read.
     * @return the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the file has been reached.
     * @exception java.io.IOException if an I/O error occurs.
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
	int count = BackupApi.BackupRead(context, handle, b, off, len, false, true);
	// A zero-length request returns 0, as InputStream requires, rather than -1.
	if (len == 0 || count != 0) {
	    return count; // returns number of bytes read
	}

	// nothing read although bytes were requested: end of file
	return -1;
    }

    /**
     * Closes this file input stream and releases any system resources
     * associated with the stream.
     *
     * @exception java.io.IOException  if an I/O error occurs.
     */
    public void close() throws IOException {
   	if (handle == 0) { 	    
	    return;
	}
	try
	{
	    // A non-zero context means BackupRead has allocated state; the final call with abort set
	    // releases it.
	    if (context[0] != 0) {
		BackupApi.BackupRead(context, handle, oneByte, 0, 1, true, true); // terminate backup
		context[0] = 0; // reset context
	    }
	    BackupApi.CloseHandle(handle);
	}
	finally
	{
	    // Cleared even if the native call throws, so a later close() or finalize() returns at once
	    // instead of repeating it.
	    handle = 0;
	}
    }

    /**
     * Returns the number of bytes that can be read (or skipped over)
     * from this input stream without blocking by the next caller of a
     * method for this input stream. The next caller might be the same
     * thread or another thread.
     *
     * @return the number of bytes that must be available for reading.
     * @exception java.io.IOException If the stream is closed by invoking
     * its {@link java.io.InputStream#close()} 
     * method, or an I/O error occurs
     */
    public int available() throws IOException {
   	// doc: Never returns a value larger than one
   	if (handle != 0) { 	    
	    // Only a hint that a read may proceed; the real amount left is not known here.
	    return 1;
	}
	throw new IOException("stream closed"); // InputStream doc wants this on close
    }

    // Native methods:
    private static native void init();

    /**
     * Ensures that the <code>close</code> method of this file input stream is
     * invoked when there are no more references to it.
     *
     * @exception IOException  if an I/O error occurs.
     * @see     BackupInputStream#close()
     */
    protected void finalize() throws Throwable {
	try
	{
	    // Releases native resources of a stream that was never closed; close() does nothing when
	    // handle is already 0.
	    close();
	}
	finally
	{
	    super.finalize();
	}
    }

}
