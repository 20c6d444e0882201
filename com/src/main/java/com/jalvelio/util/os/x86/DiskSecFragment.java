/*
 * An immutable disk run whose start is a sector number rather than a byte offset. Turning it into
 * a byte offset needs the sector size, while its length is already in bytes.
 */
package com.jalvelio.util.os.x86;

public class DiskSecFragment {
	private final long startingSector;
	private final long sizeBytes;
	
	public DiskSecFragment(long startingSector, long size) {
		this.startingSector = startingSector;
		this.sizeBytes = size;
	}
	
	public long getStartingSector() {
		return startingSector;
	}
	
	public long getSizeBytes() {
		return sizeBytes;
	}
	
	@Override
	public String toString() {
		return String.format("[Start sector: %d, Size: %s]", startingSector, sizeBytes);
	}
}
