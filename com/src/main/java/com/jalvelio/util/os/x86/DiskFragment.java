/*
 * An immutable byte range on a disk. DiskFileFragmentsInputStream seeks to offsetBytes and reads
 * sizeBytes bytes from each fragment in turn.
 */
package com.jalvelio.util.os.x86;

public class DiskFragment {
	private final long offsetBytes;
	private final long sizeBytes;
	
	public DiskFragment(long offset, long size) {
		this.offsetBytes = offset;
		this.sizeBytes = size;
	}
	
	public long getOffsetBytes() {
		return offsetBytes;
	}
	
	public long getSizeBytes() {
		return sizeBytes;
	}
	
	@Override
	public String toString() {
		return String.format("[Offset: %d, Size: %s]", offsetBytes, sizeBytes);
	}

}
