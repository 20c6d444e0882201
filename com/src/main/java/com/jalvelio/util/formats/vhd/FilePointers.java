/*
 * Mutable holder for three file offsets, filled in by BlockAllocationTable.getSectorFilePointers.
 */
package com.jalvelio.util.formats.vhd;

public class FilePointers {
	public long blockStart;
	public long blockDataStart;
	public long sectorStart;
}
