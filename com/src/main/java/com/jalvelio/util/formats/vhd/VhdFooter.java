/*
 * Parses, validates and serializes the 512-byte VHD footer, whose fields are held in public
 * members named after their widths. The reading constructor calls read to fill the fields and get
 * the raw bytes. It then recomputes the checksum over those bytes and rejects the footer when the
 * result differs from the stored checksum32. For output, toFooterBytes serializes the fields in
 * the same big-endian order and patches a fresh checksum into bytes 64 to 67, while write streams
 * the fields straight to a file. Getters split the packed version word and render the unique id as
 * hex.
 */
package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.convert.LittleEndian;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Objects;

public class VhdFooter {

	public static final int FEATURE_TEMPORARY	 = 0x1;
	public static final String CREATOR_APPLICATION_JALVELIO = "atx5";
	/**
	 * Byte length of a serialized footer: 8+4+4+8+4+4+4+4+8+8+2+1+1+4+4+16+1+427 = 512.
	 */
	public static final int SIZE = 512;
	/**
	 * checksum32 comes after 64 bytes of earlier fields, so calcChecksum and toFooterBytes address
	 * it at this offset.
	 */
	public static final int CHECKSUM_OFFSET = 64;

	public long originalSize64;				//in bytes - size of the disk at the time of creation
	public long currentSize64;				//in bytes - current size of disk
	public int diskType32;
	
	/**
	 * Holds the number of bytes read (512 for a complete read), or SIZE for a footer built in
	 * memory.
	 */
	private int footerSizeBytes;
	
	/**
	 * Reads from the file's current pointer, so the caller must seek to the footer first; the
	 * pointer is left just past the footer. A checksum mismatch throws IllegalArgumentException.
	 */
	public VhdFooter(RandomAccessFile file) throws IOException {
		byte[] footerBytes = read(file);
		int calculatedChecksum = calcChecksum(footerBytes);
		if (calculatedChecksum != checksum32) {
			throw new IllegalArgumentException("Invalid VHD footer. Checksum does not match");
		}
		this.footerSizeBytes = footerBytes.length; 
	}
	
	public VhdFooter() {
		this.footerSizeBytes = SIZE;
	}
	
	/**
	 * Compares every serialized field, using Arrays.equals for the byte arrays so that two footers
	 * read from different places compare by content; Objects.equals lets cookie8b and
	 * creatorApplication4b be null.
	 */
	public boolean equals(VhdFooter other) {
		return (Objects.equals(this.cookie8b, other.cookie8b) &&
				this.features32 == other.features32 &&
				this.fileFormatVersion32 == other.fileFormatVersion32 &&
				this.dataOffset64 == other.dataOffset64 &&
				this.timeStamp32 == other.timeStamp32 &&
				Objects.equals(this.creatorApplication4b, other.creatorApplication4b) &&
				this.creatorVersion32 == other.creatorVersion32 &&
				this.creatorHostOS32 == other.creatorHostOS32 &&
				this.originalSize64 == other.originalSize64 &&
				this.currentSize64 == other.currentSize64 &&
				this.cylinders16 == other.cylinders16 &&
				this.heads8 == other.heads8 &&
				this.sectorsPerTrack8 == other.sectorsPerTrack8 &&
				this.diskType32 == other.diskType32 &&
				this.checksum32 == other.checksum32 &&
				Arrays.equals(this.uniqueId16b, other.uniqueId16b) &&
				this.savedState8 == other.savedState8 &&
				Arrays.equals(this.reserved427b, other.reserved427b));
	}

	public String cookie8b;					//Conectix - For permanent disks, the cookie contains the type of creator application (conectix signature for MTV)
	public int features32;
	public int fileFormatVersion32;
	public long dataOffset64;				//byte offset from beginning of file
	public int timeStamp32;					//in seconds since January 1, 2000
	public String creatorApplication4b;
	public int creatorVersion32;
	public int creatorHostOS32;
	public int cylinders16;
	public int heads8;
	public int sectorsPerTrack8;
	public int checksum32;
	public byte[] uniqueId16b;
	public byte savedState8;
	public byte[] reserved427b;
	
	/**
	 * RandomAccessFile reads multi-byte values big-endian, which matches the footer layout; the
	 * field order follows the byte offsets, so checksum32 is reached after exactly 64 bytes.
	 */
	public byte[] read(RandomAccessFile file) throws IOException {
		long filePointerBefore = file.getFilePointer();
		
		byte[] cookieBytes = new byte[8];
		file.readFully(cookieBytes);
		this.cookie8b = LittleEndian.getAsciiString(cookieBytes, 0, 8);	//other reading of strings as ASCII/UTF strings must be checked for endianness
		this.features32 = file.readInt();
		this.fileFormatVersion32 = file.readInt();
		this.dataOffset64 = file.readLong();
		this.timeStamp32 = file.readInt();
		byte[] buffer = new byte[4];
		file.readFully(buffer);
		this.creatorApplication4b = new String(buffer);
		this.creatorVersion32 = file.readInt();
		this.creatorHostOS32 = file.readInt();
		this.originalSize64 = file.readLong();
		this.currentSize64 = file.readLong();
		// Masking turns the signed short and bytes into unsigned values, so a stored cylinder
		// count of 0xFFFF becomes 65535 rather than -1.
		this.cylinders16 = (int) file.readShort() & 0xFFFF;
		this.heads8 = (int) file.readByte() & 0xFF;
		this.sectorsPerTrack8 = (int) file.readByte() & 0xFF;
		this.diskType32 = file.readInt();
		this.checksum32 = file.readInt();
		this.uniqueId16b = new byte[16];
		file.readFully(uniqueId16b);
		this.savedState8 = file.readByte();
		this.reserved427b = new byte[427];
		file.readFully(reserved427b);

		// After parsing, the pointer is rewound and the same span is read again as raw bytes, so
		// the checksum is computed over exactly what is on disk; this second read leaves the
		// pointer after the footer again.
		long filePointerAfter = file.getFilePointer();
		
		int footerSizeBytes = (int)(filePointerAfter - filePointerBefore);
		byte[] footerBytes = new byte[footerSizeBytes];
		file.seek(filePointerBefore);
		file.read(footerBytes);
		return footerBytes;
	}
	
	/**
	 * Serializes with checksum32 as held and computes the checksum over that buffer, which skips
	 * bytes 64 to 67. It then overwrites those four bytes big-endian with the result.
	 */
	public byte[] toFooterBytes() {
		byte[] footerBytes;
		footerBytes = toFooterBytesNoChecksum();
		int checksum = calcChecksum(footerBytes);
		BigEndian.putInt(footerBytes, CHECKSUM_OFFSET, checksum);
		return footerBytes;
	}
	
	/**
	 * Sums every byte as an unsigned value while bytes 64 to 67 are zeroed, so the stored checksum
	 * does not count toward itself, then inverts all bits. If the only nonzero byte is 0x05, the
	 * sum is 5 and the result is 0xFFFFFFFA. The original four bytes are put back before
	 * returning, so the caller's buffer is unchanged.
	 */
	private int calcChecksum(byte[] footerBytes) {
		int oldChecksumVal = BigEndian.getInt(footerBytes, CHECKSUM_OFFSET);
		BigEndian.putInt(footerBytes, CHECKSUM_OFFSET, 0);
		int checksum = 0;
		for (byte b : footerBytes) {
			checksum += (b & 0xFF);
		}
		checksum ^= 0xFFFFFFFF;		//one's complement
		BigEndian.putInt(footerBytes, CHECKSUM_OFFSET, oldChecksumVal);
		return checksum;
	}
	
	/**
	 * DataOutputStream writes ints and longs big-endian, as read expects. writeBytes keeps only
	 * the low byte of each char, so cookie8b must be 8 ASCII chars to keep the later offsets in
	 * place. An IOException from the in-memory stream is rethrown unchecked.
	 */
	private byte[] toFooterBytesNoChecksum() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		try {
			out.writeBytes(this.cookie8b);
			out.writeInt(this.features32);
			out.writeInt(this.fileFormatVersion32);
			out.writeLong(this.dataOffset64);
			out.writeInt(this.timeStamp32);
			// The fixed creator code is written here instead of creatorApplication4b, so a footer
			// that is read and then reserialized carries this code.
			out.writeBytes(CREATOR_APPLICATION_JALVELIO);
			out.writeInt(this.creatorVersion32);
			out.writeInt(this.creatorHostOS32);
			out.writeLong(this.originalSize64);
			out.writeLong(this.currentSize64);
			out.writeShort(this.cylinders16);
			out.writeByte(this.heads8);
			out.writeByte(this.sectorsPerTrack8);
			out.writeInt(this.diskType32);
			out.writeInt(this.checksum32);
			out.write(this.uniqueId16b);
			out.writeByte(this.savedState8);
			out.write(this.reserved427b);
			out.flush();
			return b.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
		    try {
		    	out.close();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Writes at the file's current pointer in the same order and widths as read, including
	 * checksum32 as held in the field, and leaves the pointer after the footer; the caller
	 * positions the pointer first.
	 */
	public void write(RandomAccessFile file) throws IOException {
		file.writeBytes(this.cookie8b);
		file.writeInt(this.features32);
		file.writeInt(this.fileFormatVersion32);
		file.writeLong(this.dataOffset64);
		file.writeInt(this.timeStamp32);
		file.writeBytes(CREATOR_APPLICATION_JALVELIO);
		file.writeInt(this.creatorVersion32);
		file.writeInt(this.creatorHostOS32);
		file.writeLong(this.originalSize64);
		file.writeLong(this.currentSize64);
		file.writeShort(this.cylinders16);
		file.writeByte(this.heads8);
		file.writeByte(this.sectorsPerTrack8);
		file.writeInt(this.diskType32);
		file.writeInt(this.checksum32);
		file.write(this.uniqueId16b);
		file.writeByte(this.savedState8);
		file.write(this.reserved427b);
	}
	
	public int getFooterSizeBytes() {
		return footerSizeBytes;
	}
	
	public DiskType getDiskType() {
		return DiskType.valueOf(diskType32);
	}
	
	/**
	 * The major version is the high 16 bits and the minor version the low 16: 0x00010000 gives 1
	 * and 0, rendered as "1.0".
	 */
	public int getFileFormatMajorVersion() {
		return (fileFormatVersion32 & 0xFFFF0000) >> 16;
	}
	
	public int getFileFormatMinorVersion() {
		return fileFormatVersion32 & 0xFFFF;
	}

	public String getFileFormatVersionStr() {
		return String.format("%s.%s", getFileFormatMajorVersion(), getFileFormatMinorVersion());
	}
		
	public String getUniqueIdHex() {
		return HexConvert.binToHex(uniqueId16b);
	}
}
