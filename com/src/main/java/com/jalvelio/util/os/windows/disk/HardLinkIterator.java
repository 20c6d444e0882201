package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.itql.CloseIterator;
import com.jalvelio.util.invoke.itql.NoRemoveIterator;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;

/**
 * The iterator implementation for NTFS hard link querying.
 */
public final class HardLinkIterator extends NoRemoveIterator<String> implements CloseIterator<String> {
	/**
	 * Search handle from FindFirstFileName, released in close().
	 */
	private final long handle;
	private final Kernel32 kernel32;
	private String next;
	private Memory linkName;
	private Memory size;

	/**
	 * Creates an hard link iterator instance which contains all paths
	 * that reference the target specified by <code>referencePath</code>.
	 * @param referencePath The target file or directory of the hard link operation. Must not be <code>null</code>.
	 */
	public HardLinkIterator(String referencePath) {
		if (referencePath == null) {
			throw new ArgumentNullException("referenceFile");
		}

		kernel32 = WindowsJna.KERNEL32.get();
		// size carries the buffer length in and, on ERROR_MORE_DATA, the required length out, both in
		// UTF-16 chars of 2 bytes.
		linkName = new Memory(200 * 2);
		size = new Memory(4);
		size.setInt(0, 200);

		long h;
		if ((h = kernel32.FindFirstFileName(referencePath, 0, size, linkName)) == -1) {
			final int e = kernel32.GetLastError();
			if (e != Kernel32.ERROR_MORE_DATA) {
				throw new WinApiException(e);
			}
			// adjust buffer size
			linkName = new Memory(size.getInt(0) * 2L);
			
			// Retried once with a buffer sized from the reported length; a second failure throws.
			if ((h = kernel32.FindFirstFileName(referencePath, 0, size, linkName)) == -1) {
				throw new WinApiException(kernel32.GetLastError());
			}
		}

		handle = h;
		// The first name is read eagerly, so the first hasNext() returns true without a native
		// call.
		next = linkName.getString(0, true);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext() {
		// checks if an successful iteration step was performed since last call
		if (next == null) {
			// Fetches only after next() has taken the last name, so repeated hasNext() calls do
			// not skip names.
			if (!kernel32.FindNextFileName(handle, size, linkName)) {
				int e = kernel32.GetLastError();

				if (e != Kernel32.ERROR_MORE_DATA) {
					// ERROR_HANDLE_EOF ends iteration; any error other than ERROR_MORE_DATA
					// throws.
					if (e == Kernel32.ERROR_HANDLE_EOF) {
						return false;
					}
					throw new WinApiException(e);
				}

				// adjust buffer size
				linkName = new Memory(size.getInt(0) * 2L);
				if (!kernel32.FindNextFileName(handle, size, linkName)) {
					throw new WinApiException(kernel32.GetLastError());
				}
			}
			next = linkName.getString(0, true);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	public String next() {
		// Does not fetch; without a hasNext() call in between, every call after the first name
		// returns null.
		String r = next;
		next = null;
		return r;
	}

	/* (non-Javadoc)
	 * @see java.io.Closeable#close()
	 */
	@Override
	public void close() {
		if (handle != Kernel32.INVALID_HANDLE_VALUE) {
            if (!kernel32.FindClose(handle)) {
                throw new WinApiException(kernel32.GetLastError());
            }
        }
	}

}
