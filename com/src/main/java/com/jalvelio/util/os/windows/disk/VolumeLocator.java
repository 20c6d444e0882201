package com.jalvelio.util.os.windows.disk;

import java.io.File;

/**
 * Represents a service for locating volumes.
 */
public interface VolumeLocator {

	/**
	 * Returns the volume that the specified volume name or guid path refer to.
	 * If no such volume was found, <code>null</code> is returned.
	 * @param volName The volume name or guid path to find.
	 * @return A volume instance or <code>null</code>
	 */
	Volume withPath(String volName);

	/**
	 * Returns the volume that the specified path is located on. If the volume
	 * cannot be determined, <code>null</code> is returned.
	 * @param path The path to find.
	 * @return A volume instance or <code>null</code>
	 */
    Volume thatContains(String path);
    
    /**
	 * Returns the volume that the specified file is located in. If the volume
	 * cannot be determined, <code>null</code> is returned.
	 * @param file The file to find.
	 * @return A volume instance or <code>null</code>
	 */
    Volume thatContains(File file);
}
