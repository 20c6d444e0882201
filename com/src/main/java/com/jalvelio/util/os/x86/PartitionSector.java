/*
 * Wraps a boot sector after checking that it is at least 0x200 bytes long and carries the 0x55
 * 0xAA signature, then hands the bytes to PartitionTable.
 */
package com.jalvelio.util.os.x86;

public class PartitionSector {
	public static final int SIZE_BYTES = 0x200;
	
	private final byte[] sectorBytes;
	
	public PartitionSector(byte[] sectorBytes) {
		// Longer arrays are accepted; the signature is read at indices 510 and 511, not at the end
		// of the array.
		if(sectorBytes == null || sectorBytes.length < SIZE_BYTES) {
			throw new IllegalArgumentException("Illegal sector data");
		}
		
		//The sector must end with the 0x55 0xAA boot signature
		if(0x55 != sectorBytes[SIZE_BYTES-2] || (byte)0xAA != sectorBytes[SIZE_BYTES-1]) {
			throw new IllegalArgumentException("Invalid Master Boot Record Signature");
		}
		// The caller's array is kept as is, so changes made to it afterwards show up in tables
		// built later.
		this.sectorBytes = sectorBytes;
	}
	
	public PartitionTable getPartitionTable() {
		return new PartitionTable(sectorBytes);
	}
}
