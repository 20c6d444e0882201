package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.convert.LittleEndian;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The 1024-byte dynamic disk header, with fields in file order and stored big-endian.
 */
public class DynamicDiskHeader {

	public static final int SIZE = 1024;
	public static final int HEADER_VERSION = 0x00010000; // 1.0
	public static final int HEADER_NO_DATA_OFFSET        = -1;
	/**
	 * The checksum follows cookie (8), data offset (8), BAT offset (8), version (4), max entries
	 * (4) and block size (4): 8+8+8+4+4+4 = 36.
	 */
	public static final int CHECKSUM_OFFSET              = 36; // offset of the checksum field

	// The size of the header in bytes - implemented in this class, not from spec
	private int headerSizeBytes;
	
	public String cookie8b; // should be 'cxsparse'
	public long dataOffsetBytes64;
	public long batOffsetBytes64;
	public int headerVersion32;  // 0x00010000 - version 1.0
	public int maxBatEntries32;
	public int blockSizeBytes32;
	public int checksum32;        // One's complement of header
	public byte[] parentUniqueId16;
	public int parentTimeStamp32;
	public byte[] reserved0_32;
	public byte[] parentUnicodeName512b;
	public byte[][] parentLocatorEntries8bx24b; // Should be 8x24 bytes
	public byte[] reserved1_256b;

	/**
	 * Create a NEW disk header 
	 */
	public DynamicDiskHeader() {	
		this.reserved0_32 = new byte[32];
		Arrays.fill(reserved0_32, (byte) 0x00);

		this.parentUniqueId16 = new byte[16];
		Arrays.fill(parentUniqueId16, (byte) 0x00);

		this.reserved0_32 = new byte[4];
		Arrays.fill(reserved0_32, (byte) 0x00);

		this.parentUnicodeName512b = new byte[512];
		Arrays.fill(parentUnicodeName512b, (byte) 0x00);

		this.parentLocatorEntries8bx24b = new byte[8][24];
		for (int i = 0; i < parentLocatorEntries8bx24b.length; i++) {		
			Arrays.fill(parentLocatorEntries8bx24b[i], (byte) 0x00);
		}

		this.reserved1_256b = new byte[256];
		Arrays.fill(reserved1_256b, (byte) 0x00);

		this.cookie8b = "cxsparse";		
	}


	/**
	 * Reads the data from the provided input stream into this new object.
	 *
	 * @param file The file to read the data from.
	 * @throws IOException
	 */
	public DynamicDiskHeader(RandomAccessFile file) throws IOException {

		// Reads from the current file position; the caller must seek to the header first.
		long filePointerBefore = file.getFilePointer(); // store start

		byte []cookieBytes = new byte[8];
		file.readFully(cookieBytes);
		this.cookie8b = LittleEndian.getAsciiString(cookieBytes, 0, 8);
		// RandomAccessFile reads numbers big-endian, which matches the format.
		this.dataOffsetBytes64 = file.readLong();
		this.batOffsetBytes64 = file.readLong();
		this.headerVersion32 = file.readInt();
		this.maxBatEntries32 = file.readInt();
		this.blockSizeBytes32 = file.readInt();
		this.checksum32 = file.readInt();
		this.parentUniqueId16 = new byte[16];
		file.readFully(parentUniqueId16);
		this.parentTimeStamp32 = file.readInt();
		this.reserved0_32 = new byte[4];
		file.readFully(reserved0_32);
		this.parentUnicodeName512b = new byte[512];
		file.readFully(parentUnicodeName512b);
		this.parentLocatorEntries8bx24b = new byte[8][24];
		for (int i = 0; i < 8; i++) {
			file.readFully(parentLocatorEntries8bx24b[i]);
		}
		this.reserved1_256b = new byte[256];
		file.readFully(reserved1_256b);
		
		long filePointerAfter = file.getFilePointer(); // store end
		// The fixed field sizes always add up to 1024: 40 bytes of fixed fields, then
		// 16+4+4+512+8*24+256.
		this.headerSizeBytes = (int) (filePointerAfter - filePointerBefore); // calculate length of header
	}

	/**
	 * Writes the header to the provided file.
	 * 
	 * @param file The file to write the header to.
	 * @throws IOException
	 */
	public void write(RandomAccessFile file) throws IOException {
		// checksum32 is written as stored; toBytes() is the form with a recomputed checksum.
		file.write(this.toBytesNoChecksum());
	}

	// Returns the header bytes with the checksum filled in
	public byte []toBytes() {
		byte []rawHeader = toBytesNoChecksum();
		int checksum = calcChecksum(rawHeader);
		BigEndian.putInt(rawHeader, CHECKSUM_OFFSET, checksum);
		return rawHeader;
	}

	private int calcChecksum(byte []headerBytes) {		
		// The stored checksum is zeroed while summing so it does not count towards itself, then
		// restored so the caller's buffer comes back unchanged.
		int oldChecksumVal = BigEndian.getInt(headerBytes, CHECKSUM_OFFSET);

		BigEndian.putInt(headerBytes, CHECKSUM_OFFSET, 0);
		long checksum = 0;
		for (byte b : headerBytes) {
			checksum += (b & 0xff);
		}
		// One's complement of the byte sum, keeping the low 32 bits. For example, a sum of 0x1234
		// gives 0xFFFFEDCB.
		checksum = checksum ^ 0xffffffff;

		// reset checksum in header
		BigEndian.putInt(headerBytes, CHECKSUM_OFFSET, oldChecksumVal);
		return (int) checksum;
	}

	/**
	 * Converts the contents of this object into big-endian bytes for writing to the disk.
	 */
	private byte []toBytesNoChecksum() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteStream);
		try {
			// writeBytes emits the low byte of each char; the cookie must be exactly 8 characters
			// or every later offset shifts.
			out.writeBytes(cookie8b);
			out.writeLong(dataOffsetBytes64);
			out.writeLong(batOffsetBytes64);
			out.writeInt(headerVersion32);
			out.writeInt(maxBatEntries32);
			out.writeInt(blockSizeBytes32);
			out.writeInt(checksum32);
			out.write(parentUniqueId16);
			out.writeInt(parentTimeStamp32);
			out.write(reserved0_32);
			out.write(parentUnicodeName512b);
			for (int i = 0; i < 8; i++) {
				out.write(parentLocatorEntries8bx24b[i]);
			}
			out.write(reserved1_256b);
			return byteStream.toByteArray();
		}
		catch (IOException ioe) {
			// Writing to a ByteArrayOutputStream does not fail in practice, so callers are not
			// made to handle IOException.
			throw new RuntimeException(ioe.getMessage(), ioe);
		}
		finally {
			try { out.close(); } catch (IOException ignore) { ignore.printStackTrace(); }
		}
	}

	//
	// Convenience methods
	//

	public int getHeaderSizeBytes() {
		return headerSizeBytes;
	}

	public int getHeaderMajorVersion() {
		// For example 0x00010000 gives major 1 and minor 0.
		return (headerVersion32 & 0xFFFF0000) >> 16;
	}

	public int getHeaderMinorVersion() {
		return headerVersion32 & 0xFFFF;
	}
}
