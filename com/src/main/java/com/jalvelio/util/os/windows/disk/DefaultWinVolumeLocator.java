/*
 * Resolves a file or path to a Volume for its drive root, taken from the first three characters of
 * the path. A root that is not cached yet is queried once with GetDiskFreeSpace, and the results
 * are captured in an anonymous Volume. Failed queries throw WinApiException and cache nothing, so
 * a later call tries again. The GUID path, target path and mount points are always null in the
 * Volume built here.
 */
package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One Volume is cached per root path; its counts are read once, except free clusters, which are read
 * again on each call. The map has no locking.
 */
public class DefaultWinVolumeLocator implements VolumeLocator {
	private Map<String, Volume> volPathToVolMap = new HashMap<String, Volume>();
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.os.windows.disk.VolumeLocator#thatContains(java.io.File)
	 */
	@Override
	public Volume thatContains(File file) {
		if (file == null) {
			throw new ArgumentNullException("file");
		}
		// A path such as C:\data\x.txt yields the key C:\. The key is taken as written, so c:\ and
		// C:\ get separate cache entries.
		return withPath(file.getAbsolutePath().substring(0, 3));
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.os.windows.disk.VolumeLocator#thatContains(java.lang.String)
	 */
	@Override
	public Volume thatContains(String path) {
		// The path must have at least three characters, or substring throws
		// StringIndexOutOfBoundsException.
		return withPath(path.substring(0, 3));
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.os.windows.disk.VolumeLocator#withPath(java.lang.String)
	 */
	@Override
	public Volume withPath(final String path) {
		Volume vol = volPathToVolMap.get(path);

		if (vol == null) {
			// Each 4-byte native block receives one 32-bit output of GetDiskFreeSpace.
			final Memory pSectorPerCluster = new Memory(4);
			final Memory pBytesPerSector = new Memory(4);
			final Memory pFreeClusters = new Memory(4);
			final Memory pTotalClusters = new Memory(4);

			final Kernel32 kernel32 = WindowsJna.KERNEL32.get();
			// The exception is thrown before anything is put into the map, so the root is queried
			// again on the next call.
			if (!kernel32.GetDiskFreeSpace(path, pSectorPerCluster, pBytesPerSector, pFreeClusters, pTotalClusters)) {
				throw new WinApiException();
			}

			final int sectorsPerCluster = pSectorPerCluster.getInt(0);
			final int bytesPerSector = pBytesPerSector.getInt(0);
			// These locals are final so the anonymous Volume can capture them as fixed values.
			final int totalClusters = pTotalClusters.getInt(0);

			vol = new Volume() {
				
				@Override
				public int getTotalClusters() throws IOException {
					return totalClusters;
				}
				
				@Override
				public String getTargetPath(String name) throws WinApiException {
					return null;
				}
				
				@Override
				public int getSectorsPerCluster() throws IOException {
					return sectorsPerCluster;
				}
				
				@Override
				public List<String> getMountPoints() {
					return null;
				}
				
				@Override
				public String getGuidPath() {
					return null;
				}
				
				@Override
				public int getFreeClusters() throws IOException {
					final Memory pCurrentFreeClusters = new Memory(4);
					// Each call makes a fresh query for the path. The other three outputs go into
					// scratch blocks that are never read.
					if (!WindowsJna.KERNEL32.get().GetDiskFreeSpace(path, new Memory(4), new Memory(4), pCurrentFreeClusters, new Memory(4))) {
						throw new WinApiException();
					}
					return pCurrentFreeClusters.getInt(0);
				}
				
				@Override
				public int getClusterSizeBytes() throws IOException {
					// For example, 8 sectors per cluster times 512 bytes per sector gives 4096
					// bytes.
					return sectorsPerCluster * bytesPerSector;
				}
				
				@Override
				public int getBytesPerSector() throws IOException {
					return bytesPerSector;
				}
			};
			
			volPathToVolMap.put(path, vol);
		}
		
		return vol;
	}
}
