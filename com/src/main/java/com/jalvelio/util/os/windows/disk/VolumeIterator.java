/*
 * Lists the Windows volumes on the machine through the Kernel32 volume search calls and wraps each
 * volume's GUID path in a Volume. The constructor opens the search handle and reads the first name
 * into the shared native buffer volName. hasNext fetches the following name into that buffer only
 * when the pending one has been consumed, and next hands it out and clears it. Each returned
 * Volume reuses the iterator's kernel32 binding. close ends the search.
 */
package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.invoke.itql.CloseIterator;
import com.jalvelio.util.invoke.itql.NoRemoveIterator;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class VolumeIterator extends NoRemoveIterator<Volume> implements CloseIterator<Volume> {
	private final Kernel32 kernel32;
	private final long handle;
	private final int volNameBufSize = Native.WCHAR_SIZE * 60;
	private final Memory volName = new Memory(volNameBufSize);
	/**
	 * Name already fetched but not yet returned; null tells hasNext to advance the search.
	 */
	private String next;

	/**
	 * Constructor.
	 */
	public VolumeIterator() {
		this.kernel32 = WindowsJna.KERNEL32.get();
		this.handle = this.kernel32.FindFirstVolume(this.volName, 200);
	
		// -1 is INVALID_HANDLE_VALUE
		if (this.handle == -1L)
			throw new WinApiException(this.kernel32.GetLastError());
		
		// Reads the buffer as a wide-character string, so the first volume is pending before
		// hasNext is ever called.
		this.next = this.volName.getString(0,true);
	}
	
	@Override
	public boolean hasNext() {
		if (this.next == null) {
			// A zero result ends the iteration and leaves next null, so later calls also search
			// again and return false while the search reports no more volumes.
			int res = this.kernel32.FindNextVolume(this.handle, this.volName, 200);
			if (res == 0)
				return false;
			this.next = this.volName.getString(0,true);
		}
		
		return true;
	}

	@Override
	public Volume next() {
		final String s = this.next;
		// Clearing the pending name makes the following hasNext advance the search instead of
		// repeating this volume.
		this.next = null;
		
		return new Volume() {

			@Override
			public String getGuidPath() {
				return s;
			}

			@Override
			public String getTargetPath(String szVolumeName) throws WinApiException {
				char[] targetPath  = new char[100];
				// Native.toString stops at the first NUL, so only the first target in the returned
				// list is kept.
				int size = VolumeIterator.this.kernel32.QueryDosDevice(szVolumeName, targetPath, targetPath.length);
				if (size > 0) {
					// size counts the terminating NULs as well
					return Native.toString(targetPath);
				}
				throw new WinApiException(VolumeIterator.this.kernel32.GetLastError());
			}

			private Integer bytesPerSector;
			private Integer sectorPerCluster;
			private Integer freeClusters;
			private Integer totalClusters;
			private Integer clusterSize;

			// All five fields are filled together, so checking bytesPerSector alone tells whether
			// the values were already queried and cached. For example, 8 sectors per cluster and
			// 512 bytes per sector give a clusterSize of 4096.
			private void getFreeSpace() throws WinApiException {
				if (this.bytesPerSector != null)
					return;
				Memory sectorPerCluster = new Memory(4);
				Memory bytesPerSector = new Memory(4);
				Memory freeClusters = new Memory(4);
				Memory totalClusters = new Memory(4);
				if (!VolumeIterator.this.kernel32.GetDiskFreeSpace(s, sectorPerCluster, bytesPerSector, freeClusters, totalClusters)) {
					throw new WinApiException(VolumeIterator.this.kernel32.GetLastError());
				}
				
				this.bytesPerSector = bytesPerSector.getInt(0);
				this.sectorPerCluster = sectorPerCluster.getInt(0);
				this.freeClusters = freeClusters.getInt(0);
				this.totalClusters = totalClusters.getInt(0);
				this.clusterSize = this.sectorPerCluster * this.bytesPerSector;
			}

			@Override
			public int getBytesPerSector() throws IOException {
				getFreeSpace();
				return this.bytesPerSector;
			}

			@Override
			public int getClusterSizeBytes() throws IOException {
				getFreeSpace();
				return this.clusterSize;
			}

			@Override
			public int getSectorsPerCluster() throws IOException {
				getFreeSpace();
				return this.sectorPerCluster;
			}

			@Override
			public int getFreeClusters() throws IOException {
				getFreeSpace();
				return this.freeClusters;
			}

			@Override
			public int getTotalClusters() throws IOException {
				getFreeSpace();
				return this.totalClusters;
			}

			@Override
			public List<String> getMountPoints() {
				char[] pathNames = new char[100];
				IntByReference len = new IntByReference();

				// Get the required buffer size
				if (!VolumeIterator.this.kernel32.GetVolumePathNamesForVolumeName(getGuidPath(), pathNames, pathNames.length, len)) {
					// 234 is ERROR_MORE_DATA
					if (VolumeIterator.this.kernel32.GetLastError() != Kernel32.ERROR_MORE_DATA) {
						throw new WinApiException(VolumeIterator.this.kernel32.GetLastError());
					}
					
					// Allocate the buffer and try again
					pathNames = new char[len.getValue()];
					// The first call reported the required length in len, so the retry uses a
					// buffer of exactly that size.
					if (!VolumeIterator.this.kernel32.GetVolumePathNamesForVolumeName(getGuidPath(), pathNames, len.getValue(), len)) {
						throw new WinApiException(VolumeIterator.this.kernel32.GetLastError());
					}
				}

				List<String> list = new LinkedList<String>();
				
				// The buffer holds NUL-separated paths ending in a double NUL. For example, "C:\"
				// followed by NUL and "D:\m\" followed by two NULs yields "C:\" and then "D:\m\".
				int offset = 0;
				for (int i = 0; i < pathNames.length; i++){
					if (pathNames[i] == 0) {
						/*
						 * A single nul terminates a string. Two consecutive nuls terminates the list.
						 * If the next char is also 0, it means we've reached a terminating double nul and we're
						 * done.
						 */
						int mpLen = i - offset;
						// Skips zero-length entries, such as the leading NUL of an empty list.
						if (mpLen > 0)
							list.add(String.valueOf(pathNames, offset, mpLen));
						offset = i + 1;
						if (pathNames[i+1] == 0)
							break;
					}				
				}
				return list;
			}
		};
	}

	@Override
	public void close() {
		if (this.handle != -1L) {
			// A failed close is reported with the thread's last error code.
			if (!this.kernel32.FindVolumeClose(this.handle)) {
				throw new WinApiException(this.kernel32.GetLastError());
			}
		}
	}
}
