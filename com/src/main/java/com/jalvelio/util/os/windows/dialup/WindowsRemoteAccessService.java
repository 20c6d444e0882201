/*
 * Lists RAS phonebook entry names and active connections with the same two-call pattern. The first
 * call passes no buffer and reports the required byte count and entry count, returning 603. A
 * zeroed process-heap block of that size is then allocated, and the per-entry size is written into
 * its first int. A second call fills the block, and entries are read at a fixed stride. Each
 * finally block frees the heap block on every exit path. The two count methods make only the
 * sizing call and ignore its return code.
 */
package com.jalvelio.util.os.windows.dialup;

import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.Rasapi32;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.google.common.collect.Lists;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class WindowsRemoteAccessService {
	private static final Logger log = Logger.getLogger(WindowsRemoteAccessService.class);

	/**
	 * The result comes only from the entry count reported by the sizing call.
	 */
	public int getConnectionCount() {
		IntByReference lpCountBytes = new IntByReference(0);
		IntByReference lpEntries = new IntByReference(0);
		Rasapi32 ras = WindowsJna.RASAPI32.get();

		ras.RasEnumEntries(Pointer.NULL, Pointer.NULL, Pointer.NULL, lpCountBytes, lpEntries);
		return lpEntries.getValue();
	}

	public List<String> getConnections() {
		IntByReference lpCountBytes = new IntByReference(0);
		IntByReference lpEntries = new IntByReference(0);
		Kernel32 kernel = WindowsJna.KERNEL32.get();
		Pointer lpRasEntryName = Pointer.NULL;

		try {
			Rasapi32 ras = WindowsJna.RASAPI32.get();
			int result = ras.RasEnumEntries(Pointer.NULL, Pointer.NULL, Pointer.NULL, lpCountBytes, lpEntries);

			// 603 = ERROR_BUFFER_TOO_SMALL
			if (result == 603) {
				if (lpEntries.getValue() == 0) {
					return Collections.emptyList();
				}

				// The block is sized from the byte count the first call reported as needed.
				int dwBytes = lpCountBytes.getValue();

				/* Allocate zeroed memory from the process's heap.
				 */
				lpRasEntryName = kernel.HeapAlloc(kernel.GetProcessHeap(),
				        Kernel32.HEAP_ZERO_MEMORY, dwBytes);
				if (lpRasEntryName == Pointer.NULL) {
					log.error("Failed to allocate memory for RAS entry names.");
					return Collections.emptyList();
				}

				// The per-entry size is the total size divided by the count; for example, 1596
				// bytes for 3 entries gives 532. This value goes into the size field of the first
				// entry so the second call can check the structure layout.
				int dwRasentrynameBytes = lpCountBytes.getValue() / lpEntries.getValue();
				lpRasEntryName.setInt(0, dwRasentrynameBytes);

				result = ras.RasEnumEntries(Pointer.NULL, Pointer.NULL, lpRasEntryName,
				        lpCountBytes, lpEntries);

				if (result == 0) {
					log.info("Successfully queried active RAS entry names.");
					final int connections = lpEntries.getValue();
					List<String> names = Lists.newArrayListWithCapacity(connections);

					for (int i = 0; i < connections; i++) {
						// Remark: First 4 bytes are used for dwSize
						long offset = 4 + dwRasentrynameBytes * i;

						// read the wide string from memory
						String name = lpRasEntryName.getString(offset, true);
						names.add(name);
					}

					return names;
				}
			}

			// Reached when the first call did not return 603 or the second call failed. The
			// reported count only decides whether a warning or an info message is logged.
			if (lpEntries.getValue() >= 1) {
				log.warn("RasEnumEntries: Failed to acquire the buffer size.");
			} else {
				log.info("There are no RAS entry names found.");
			}
			return Collections.emptyList();
			
		} finally {
			// Frees the block even after an early return from inside the try.
			if (lpRasEntryName != Pointer.NULL) {
				kernel.HeapFree(kernel.GetProcessHeap(), 0, lpRasEntryName);
			}
		}
	}

	/**
	 * As with entry names, only the sizing call is made, and its count is returned.
	 */
	public int getActiveConnectionCount() {
		IntByReference lpCountBytes = new IntByReference(0);
		IntByReference lpConnections = new IntByReference(0);
		Rasapi32 ras = WindowsJna.RASAPI32.get();

		ras.RasEnumConnections(Pointer.NULL, lpCountBytes, lpConnections);
		return lpConnections.getValue();
	}

	public List<RasConnectionInfo> getActiveConnections() {
		IntByReference lpCountBytes = new IntByReference(0);
		IntByReference lpConnections = new IntByReference(0);
		Kernel32 kernel = WindowsJna.KERNEL32.get();
		Pointer lpRasConn = Pointer.NULL;

		try {
			Rasapi32 ras = WindowsJna.RASAPI32.get();
			int result = ras.RasEnumConnections(lpRasConn, lpCountBytes, lpConnections);

			// 603 = ERROR_BUFFER_TOO_SMALL
			if (result == 603) {
				if (lpConnections.getValue() == 0) {
					return Collections.emptyList();
				}

				int dwBytes = lpCountBytes.getValue();
				/* Allocate zeroed memory from the process's heap.
				 */
				lpRasConn = kernel.HeapAlloc(kernel.GetProcessHeap(),
				        Kernel32.HEAP_ZERO_MEMORY, dwBytes);
				if (lpRasConn == Pointer.NULL) {
					log.error("Failed to allocate memory for RAS connections.");
					return Collections.emptyList();
				}

				// The stride is computed the same way as for entry names. Entry i starts at
				// dwRasconnBytes * i, and its handle and name are read relative to that start.
				int dwRasconnBytes = lpCountBytes.getValue() / lpConnections.getValue();
				lpRasConn.setInt(0, dwRasconnBytes);

				result = ras.RasEnumConnections(lpRasConn, lpCountBytes, lpConnections);

				if (result == 0) {
					log.info("Successfully queried active RAS connections.");
					final int connections = lpConnections.getValue();
					List<RasConnectionInfo> descriptors = Lists.newArrayListWithCapacity(connections);

					for (int i = 0; i < connections; i++) {
						long offset = dwRasconnBytes * i;
						// The handle follows dwSize, aligned to its own size: 4 bytes into each
						// entry on a 32-bit JVM, 8 on a 64-bit one. The name follows the handle.
						Pointer handle = lpRasConn.getPointer(offset + Pointer.SIZE);
						// read the wide string from memory
						String name = lpRasConn.getString(offset + 2 * Pointer.SIZE, true);
						descriptors.add(new RasConnectionInfo(handle, name));
					}

					return descriptors;
				}
			}

			// Reached when the buffer size could not be obtained or the second enumeration failed.
			// The reported count only decides whether a warning or an info message is logged.
			if (lpConnections.getValue() >= 1) {
				log.warn("RasEnumConnections: Failed to acquire the buffer size.");
			} else {
				log.info("There are no active RAS connections.");
			}
			return Collections.emptyList();
			
		} finally {
			// Frees the connection block on every exit path, including the early returns.
			if (lpRasConn != Pointer.NULL) {
				kernel.HeapFree(kernel.GetProcessHeap(), 0, lpRasConn);
			}
		}
	}
}
