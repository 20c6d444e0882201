/*
 * Binds the two RAS enumeration calls, which return ERROR_SUCCESS or an error code.
 */
package com.jalvelio.util.os.windows.api;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

public interface Rasapi32 extends StdCallLibrary
{
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_BUFFER_TOO_SMALL = 603;
	
	/**
	 * On ERROR_BUFFER_TOO_SMALL the size reference holds the bytes a retry needs.
	 */
	int RasEnumEntries(Pointer reserved, Pointer phonebookPath,
			Pointer entries, IntByReference entriesBufferSize, IntByReference entriesCount);
	
	int RasEnumConnections(Pointer connections, IntByReference connectionsBufferSize, IntByReference connectionsCount);
}
