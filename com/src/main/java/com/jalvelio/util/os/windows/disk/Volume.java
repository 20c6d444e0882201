/*
 * Describes a disk volume's geometry, free space and names. getClusterSizeBytes should equal
 * sectors per cluster times bytes per sector, and the numeric queries may throw IOException.
 */
package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.os.windows.api.WinApiException;

import java.io.IOException;
import java.util.List;

/**
 * Functions from this interface operate
 * on a disk volume.
 *
 */
public interface Volume {
	int getTotalClusters() throws IOException;

	int getSectorsPerCluster() throws IOException;

	int getBytesPerSector() throws IOException;

	int getClusterSizeBytes() throws IOException;

	int getFreeClusters() throws IOException;

	String getGuidPath();

	String getTargetPath(String volumeName) throws WinApiException;

	List<String> getMountPoints();
}
