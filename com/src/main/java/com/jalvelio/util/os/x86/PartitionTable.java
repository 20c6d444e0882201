/*
 * Takes the four 16-byte partition entries at byte 446 of a boot sector into per-entry arrays.
 * Each entry is served as a PartitionTableEntry view that decodes its fields on every call. The
 * table spans 446 to 509 and ends just before the signature bytes.
 */
package com.jalvelio.util.os.x86;

import com.jalvelio.util.ArrayUtils;
import com.jalvelio.util.os.windows.ntfs.Utils;

/**
 * Partition table is 4 entries of 16 bytes after offset 446 in the Master Boot Record (sector 0)
 */
public class PartitionTable {
	public static final int TABLE_OFFSET = 446;
	public static final int TABLE_ENTRY_SIZE = 16;
	public static final int TABLE_ENTRY_COUNT = 4;

	/**
	 * These empty rows are replaced by the slices taken in the constructor.
	 */
	private final byte[][] table = new byte[TABLE_ENTRY_COUNT][TABLE_ENTRY_SIZE];
	
	public PartitionTable(byte[] mbrSector) {
		if(mbrSector == null || mbrSector.length < PartitionSector.SIZE_BYTES) {
			throw new IllegalArgumentException("Invalid sector data");
		}
		
		int ofs = TABLE_OFFSET;
		// Entry i starts at 446 + 16*i: offsets 446, 462, 478 and 494.
		for(int i=0; i<TABLE_ENTRY_COUNT; i++) {
			table[i] = ArrayUtils.copyOfRange(mbrSector, ofs, ofs+TABLE_ENTRY_SIZE);
			ofs += TABLE_ENTRY_SIZE;
		}
	}
	
	/**
	 * Not necessarily a NTFS filesystem - just the slice of the disk
	 * with the above info.
	 */
	public PartitionTableEntry get(int idx) {
		// An index of 4 or more throws IllegalArgumentException before the array is touched.
		if(idx >= TABLE_ENTRY_COUNT) throw new IllegalArgumentException("Invalid entry index");
		final byte[] tableEntryBytes = table[idx];
		
		return new PartitionTableEntry() {
			@Override
			public boolean isSystemPartition() {
				// Only the exact byte 0x80 counts; any other value gives false.
				return tableEntryBytes[0]==(byte)0x80;
			}
			
			@Override
			public int startingHead() {
				return tableEntryBytes[1] & 0xFF;
			}

			@Override
			public int startingSector() {
				// The low six bits of byte 2 hold the sector, so the result ranges from 0 to 63.
				return tableEntryBytes[2] & 0x3f;
			}

			@Override
			public int startingCylinder() {
				// The top two bits of byte 2 become cylinder bits 8 and 9. For example, byte 2 =
				// 0xC1 and byte 3 = 0x05 give (0xC0<<2)|5 = 773, and the range is 0 to 1023.
				return ((tableEntryBytes[2] & 0xc0) << 2) | (tableEntryBytes[3] & 0xff);
			}

			@Override
			public byte systemId() {
				return tableEntryBytes[4];
			}

			@Override
			public boolean isNtfs() {
				// systemId is a signed byte, but 0x07 and 0x05 are positive, so the comparisons
				// work without masking.
				return systemId() == 0x07;
			}

			@Override
			public boolean isExtendedPartition() {
				return systemId() == 0x05;
			}

			@Override
			public int relativeSector() {
				// The result is a Java int, so a 32-bit sector value of 2^31 or more cannot come
				// out positive.
				return Utils.getSignedInt(tableEntryBytes, 8, 8+4);
			}

			@Override
			public int totalSectors() {
				return Utils.getSignedInt(tableEntryBytes, 12, 12+4);
			}
		};
	}
}
