package com.jalvelio.util.file.nativefs.win32;

import com.jalvelio.agentframework.os.win32.BackupApi;
import com.jalvelio.util.os.JRas;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * An OutputStream that writes through BackupWrite, so the bytes written must be in the backup
 * stream format that BackupRead produces.
 */
public
class BackupOutputStream
	extends OutputStream
{
	/** Logger */
	private static final Logger log;

	/** Static initializer */
	static
	{
		JRas.isAvailable();
		init();

		log = Logger.getLogger(BackupOutputStream.class);
	}


	/** Object handle to an opened file */
	private long handle;

	/** Backup API context info */
	private long []context = new long[1];

	/** Buffer for writing single bytes */
	private byte []oneByte = new byte[1];


	/**
	 * Creates an output file stream to write to the file with the specified name
	 * @param name the system-dependent filename
	 * @throws IOException
	 */
	public BackupOutputStream(String name) throws IOException
	{
		this(name != null ? new File(name) : null);
	}

	/**
	 * Creates an output file stream to write to the file with the specified name. If the second argument is true,
	 * an existing directory is opened; otherwise the file is created or overwritten.
	 * @param name the system-dependent filename
	 * @param directory whether the name denotes a directory
	 * @throws IOException
	 */
	public BackupOutputStream(String name, boolean directory) throws IOException
	{
		this(name != null ? new File(name) : null, directory);
	}

	/**
	 * Creates an output file stream to write to the specified file.
	 * @param file the file to be opened for writing.
	 * @throws IOException
	 */
	public BackupOutputStream(File file) throws IOException
	{
		this(file, false);
	}

	/**
	 * Creates an output file stream to write to the specified file. If the second argument is true, an existing
	 * directory is opened; otherwise the file is created or overwritten.
	 * @param file the file to be opened for writing.
	 * @param directory whether the file denotes a directory
	 * @throws IOException
	 */
	public BackupOutputStream(File file, boolean directory) throws IOException
	{
		if (file == null)
		{
			throw new NullPointerException();
		}

		// Unlike the input stream, the path is used as given, so a relative name is resolved
		// against the process working directory.
		String name = file.getPath();
		if (name == null)
		{
			throw new NullPointerException();
		}

		// GENERIC_WRITE | WRITE_DAC | WRITE_OWNER
		int flags = 1074528256;

		if (directory)
		{
			if (log.isDebugEnabled())
			{
				log.debug("Opening directory for writing with backup operator: " + name);
			}

			// A directory must already exist; backup semantics are what allow a directory handle
			// at all.
			handle = BackupApi.CreateFile(name,
					flags,
					BackupApi.FILE_SHARE_READ,
					0,
					BackupApi.OPEN_EXISTING,
					BackupApi.FILE_FLAG_BACKUP_SEMANTICS,
					0L
			);
		}
		else
		{
			if (log.isDebugEnabled())
			{
				log.debug("Opening file for writing with backup operator: " + name);
			}

			// CREATE_ALWAYS replaces an existing file's contents or creates a new file.
			handle = BackupApi.CreateFile(name,
					flags,
					BackupApi.FILE_SHARE_READ,
					0,
					BackupApi.CREATE_ALWAYS,
					BackupApi.FILE_FLAG_BACKUP_SEMANTICS,
					0L
			);
		}
	}

	/**
	 * Writes the specified byte to this file output stream. Implements the <code>write</code> method of
	 * <code>OutputStream</code>.
	 * @param b the byte to be written, defined as an int since byte is signed in java.
	 * @throws IOException
	 */
	public void write(int b) throws IOException
	{
		oneByte[0] = (byte)b;
		// Anything other than exactly one byte accepted is reported as a failure.
		if (BackupApi.BackupWrite(context, handle, oneByte, 0, 1, false, true) != 1)
		{
			throw new IOException("one byte could not be written");
		}
	}

	/**
	 * Writes a sub array as a sequence of bytes.
	 * @param b the data to be written
	 * @param off the start offset in the data
	 * @param len the number of bytes that are written
	 * @throws IOException
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		int written = 0;
		// BackupWrite may accept fewer bytes than asked, so each call continues at off + written
		// until len bytes are taken. A len of 0 returns at once.
		while (written < len)
		{
			int n = BackupApi.BackupWrite(context, handle, b, off + written, len - written, false, true);
			if (n <= 0)
			{
				throw new IOException("bytes could not be written");
			}
			written += n;
		}
	}

	/**
	 * Closes this file output stream and releases any system resources associated with the stream.
	 * @throws IOException
	 */
	public void close() throws IOException
	{
	    if (handle != 0)
		{
		    if (context[0] != 0)
			{
				// A zero-length write with abort set ends the backup and releases the context.
				BackupApi.BackupWrite(context, handle, oneByte, 0, 0, true, true) ; // terminate backup
				context[0] = 0; // reset context
				BackupApi.CloseHandle(handle);
				handle = 0;
			}
		    else
			{
				// Close the file handler
				BackupApi.CloseHandle(handle);
				handle = 0;
			}
		}
	}

	protected void finalize() throws Throwable
	{
		try
		{
			// close() does nothing when handle is already 0, so an explicit close followed by
			// finalization is harmless.
			close();
		}
		finally
		{
			super.finalize();
		}
	}

	
	// Native implementations
	private static native void init();
    
}
