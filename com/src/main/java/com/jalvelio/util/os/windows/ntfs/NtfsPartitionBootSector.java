package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.ArrayUtils;
import com.jalvelio.util.convert.LittleEndian;

import java.io.IOException;
import java.io.PrintStream;

/**
 * NTFS partition boot sector data.
 */
public class NtfsPartitionBootSector {

	/**
	 * OEM Identifier bytes as an ASCII string, should be 'NTFS'<br>
	 * Byte offset: 0x3, 8 bytes in size.
	 */
	public final String oemId;
	/**
	 * Bytes per sector.
	 */
	public final int bytesPerSector;

	/**
	 * Number of sectors per cluster. <br>
	 * Byte offset: 0xD, 1 byte in size.
	 */
	public final long sectorsPerCluster;

	/**
	 * Number of reserved sectors.<br>
	 * Byte offset: 0xE, 2 bytes in size.
	 */
	public final long reservedSectors;

	/**
	 * Media Descriptor.<br>
	 * Byte offset: 0x15, 1 byte in size.
	 */
	public final long mediaDescriptor;

	/**
	 * Number of sectors per track.<br>
	 * Byte offset: 0x18, 2 bytes in size.
	 */
	public final long sectorsPerTrack;

	/**
	 * Number of heads.<br>
	 * Byte offset: 0x1A, 2 bytes in size.
	 */
	public final long numberOfHeads;

	/**
	 * Number of hidden sectors.<br>
	 * Byte offset: 0x1C, 2 bytes in size.
	 */
	public final long hiddenSectors;

	/**
	 * Sectors in the partition.<br>
	 * Byte offset: 0x28, 8 bytes in size.
	 */
	public final long totalSectors;

	/**
	 * LCN of VCN 0 of the $MFT.<br>
	 * Byte offset: 0x30, 8 bytes in size.
	 */
	public final long mftStartLcn;

	/**
	 * LCN of VCN 0 of the $MFTMirr.<br>
	 * Byte offset: 0x38, 8 bytes in size.
	 */
	public final long mftMirrorStartLcn;

	/**
	 * MFT entry size in bytes. The raw value is a cluster count if positive; if negative,
	 * the size is 2 ^ (abs(n)) bytes.<br>
	 * Byte offset: 0x40, 1 byte in size.
	 */
	public final long mftEntrySize;

	/**
	 * Index record size in bytes, encoded like the MFT entry size.<br>
	 * Byte offset: 0x44, 1 byte in size.
	 */
	public final long indexSize;

	/**
	 * Volume serial number.<br>
	 * Byte offset: 0x48, 8 bytes in size.
	 */
	public final long volumeSerialNumber;

	/**
	 * Checksum.<br>
	 * Byte offset: 0x50.
	 */
	public final long checksum;

	/**
	 * Creates a new NTFS boot sector record from the supplied data.
	 * 
	 * @param sectorData
	 *            at least 512 bytes of boot sector data.
	 * @throws IOException
	 *             if the boot sector signature is invalid or the OEM Identifier is not 'NTFS'.
	 */
	public NtfsPartitionBootSector(byte[] sectorData) throws IOException {

		// Data shorter than one 512-byte sector cannot hold the signature at offsets 510 and 511,
		// so it is rejected as a bad argument rather than as an IOException.
		if (sectorData == null || sectorData.length < 512) {
			throw new IllegalArgumentException("Invalid boot sector data specified");
		}

		/* Boot sector must end with the 0x55AA signature */
		boolean signature = (0x55 == sectorData[510] && (byte) 0xAA == sectorData[511]);

		// The signature is checked before any field is read, so data that is not a boot sector
		// fails with an IOException that shows the two bytes found.
		if (!signature) {
			throw new IOException(String.format("Invalid Partition Signature %02X%02X",
					sectorData[510], sectorData[511]));
		}

		// Bytes 3 through 10 are the 8-byte OEM ID, decoded with the platform default charset;
		// trim() drops the trailing padding so "NTFS    " still matches.
		oemId = new String(ArrayUtils.copyOfRange(sectorData, 3, 11));
		if (!"NTFS".equals(oemId.trim())) {
			throw new IOException(String.format("Expected 'NTFS' for OEM ID but found '%s'", oemId));
		}

		// bytesPerSector and sectorsPerCluster must be set before the size calculations below,
		// which multiply by them.
		bytesPerSector = LittleEndian.getWord(sectorData, 0xB);
		sectorsPerCluster = LittleEndian.getByte(sectorData, 0xD);
		reservedSectors = LittleEndian.getWord(sectorData, 0xE);
		mediaDescriptor = LittleEndian.getByte(sectorData, 0x15);
		sectorsPerTrack = LittleEndian.getWord(sectorData, 0x18);
		numberOfHeads = LittleEndian.getWord(sectorData, 0x1A);
		hiddenSectors = LittleEndian.getWord(sectorData, 0x1C);
		totalSectors = LittleEndian.getLong(sectorData, 0x28);

		mftStartLcn = LittleEndian.getLong(sectorData, 0x30);

		mftMirrorStartLcn = LittleEndian.getLong(sectorData, 0x38);

		// Java bytes are signed. A negative raw value means 2^|n| bytes, e.g. 0xF6 is -10, giving
		// 1024. A positive value counts clusters, e.g. 2 with 512-byte sectors and 8 sectors per
		// cluster gives 8192.
		if (sectorData[0x40] < 0) {
			mftEntrySize = (long) Math.pow(2, Math.abs(sectorData[0x40]));
		} else {
			mftEntrySize = sectorData[0x40] * bytesPerSector * sectorsPerCluster;
		}

		// Uses the same encoding as the MFT entry size, e.g. raw 1 with 4096-byte clusters gives
		// 4096 bytes.
		if (sectorData[0x44] < 0) {
			indexSize = (long) Math.pow(2, Math.abs(sectorData[0x44]));
		} else {
			indexSize = sectorData[0x44] * bytesPerSector * sectorsPerCluster;
		}

		volumeSerialNumber = LittleEndian.getLong(sectorData, 0x48);

		checksum = LittleEndian.getWord(sectorData, 0x50);
	}

	/**
	 * Dumps a text representation of the boot sector to the supplied print stream (such as
	 * System.out)
	 * 
	 * @param out
	 *            The stream to dump to
	 */
	public void dump(PrintStream out) {
		String format = "%s\n";
		out.printf(format, "BootSector dump");
		format = "%s:\t\t\t%s\n";
		out.printf(format, "OEM", oemId);

		format = "%s:\t%s\n";
		out.printf(format, "Bytes per sector", bytesPerSector);

		format = "%s:\t%s\n";
		out.printf(format, "Sectors per cluster", sectorsPerCluster);

		format = "%s:\t%X\n";
		out.printf(format, "Media descriptor", mediaDescriptor);

		format = "%s:\t\t%s\n";
		out.printf(format, "Total sectors", totalSectors);

		format = "%s:\t\tcluster %s\n";
		out.printf(format, "MFT start", mftStartLcn);

		format = "%s:\t\tcluster %s\n";
		out.printf(format, "Mirror start", mftMirrorStartLcn);

		format = "%s:\t\t%s bytes\n";
		out.printf(format, "MFT Entry size", mftEntrySize);

		format = "%s:\t\t%s\n";
		out.printf(format, "Index size", indexSize);

		format = "%s:\t\t%s\n";
		out.printf(format, "Serial number", Long.toHexString(volumeSerialNumber).toUpperCase());
	}
}
