/*
 * Static helpers that read and write 32-bit and 64-bit integers in byte arrays, most significant
 * byte first.
 */
package com.jalvelio.util.convert;

/**
 * Reads and writes big endian values in byte arrays, the counterpart of LittleEndian.
 */
public final class BigEndian
{
	private BigEndian()
	{
	}

	/**
	 * Returns a signed Integer. Bytes past the end of the array count as 0, so an empty magic array
	 * gives 0.
	 */
	public static int getInt(byte[] entry, int offset)
	{
		// High byte first: bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678.
		int value = 0;
		for (int i = offset; i < offset + 4; ++i) {
			// Shifts the value one byte left and adds the next byte, masked to 0..255 so a
			// negative byte does not spread its sign; with entry {0x01, 0x02} and offset 0, the
			// missing bytes give 0x01020000.
			value = (value << 8) | (i < entry.length ? entry[i] & 0xFF : 0);
		}
		return value;
	}

	/**
	 * Writes a 32-bit integer, high byte first
	 */
	public static void putInt(byte[] entry, int offset, int value)
	{
		// The unsigned shift and the byte cast keep one byte each; all four bytes from offset must
		// lie inside the array.
		entry[offset] = (byte) (value >>> 24);
		entry[offset + 1] = (byte) (value >>> 16);
		entry[offset + 2] = (byte) (value >>> 8);
		entry[offset + 3] = (byte) value;
	}

	/**
	 * Writes a 64-bit integer, high byte first
	 */
	public static void putLong(byte[] entry, int offset, long value)
	{
		// E.g. 0x0102030405060708L writes 0x01020304 at offset and 0x05060708 at offset + 4, eight
		// bytes in all.
		putInt(entry, offset, (int) (value >>> 32));
		putInt(entry, offset + 4, (int) value);
	}

}
