/*
 * Reads whole sectors into a caller buffer, and returns DiskFragment runs for a byte offset and
 * length.
 */
package com.jalvelio.util.os.x86;

import java.io.IOException;
import java.util.List;

public interface SectorReader {
	public int readSector(long startingSector, byte[] dst, int numSectorsToRead) throws IOException;
	public List<DiskFragment> getSegmentFragments(long offset, long length) throws IOException;
}
