package com.jalvelio.util.os.x86;

/**
 * Fields of one 16-byte partition table entry.
 */
public interface PartitionTableEntry { 
	boolean isSystemPartition();
	byte systemId(); //Records the purpose of the partition. Very weak signature, not to be relied upon for filesystem identification
	boolean isNtfs();
	boolean isExtendedPartition();
	/**
	 * startingSector has six bits (0 to 63), and startingCylinder has ten bits (0 to 1023).
	 */
	int startingSector();
	int startingCylinder();
	int startingHead();

	/**
	 * The number of sectors between this partition and its partition table.
	 */
	int relativeSector();

	/**
	 * The total number of sectors in the partition
	 */
	int totalSectors();
}
