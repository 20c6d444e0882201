package com.jalvelio.util.convert;

/**
 * Reads little endian values from byte arrays. Unsigned values that do not fit
 * the Java type are returned in the next wider type.
 */
public final class LittleEndian
{
	private LittleEndian()
	{
	}

	/**
	 * Returns an Unsigned Short
	 */
	public static int getWord(byte[] entry, int offset)
	{
		// Low byte first: bytes 0x34, 0x12 give 0x1234.
		return (entry[offset] & 0x00FF) | ((entry[offset + 1] & 0x00FF) << 8);
	}

	/**
	 * Returns an unsigned byte
	 */
	public static int getByte(byte[] entry, int offset)
	{
		return (entry[offset] & 0xFF);
	}

	/**
	 * Returns a signed Integer
	 */
	public static int getInt(byte[] entry, int offset)
	{
		// Each byte is masked before shifting so the sign extension of a negative byte cannot set
		// higher bits.
		return (entry[offset] & 0x000000FF) | ((entry[offset + 1] & 0x000000FF) << 8) | ((entry[offset + 2] & 0x000000FF) << 16)
				| ((entry[offset + 3] & 0x000000FF) << 24);
	}

	/**
	 * Returns an unsigned integer
	 */
	public static long getUInt(byte[] entry, int offset)
	{
		// The long mask keeps bit 31 as a value: bytes FF FF FF FF give 4294967295 instead of -1.
		return 0xffffffffL & ((entry[offset] & 0x000000FF) | ((entry[offset + 1] & 0x000000FF) << 8) | ((entry[offset + 2] & 0x000000FF) << 16)
				| ((entry[offset + 3] & 0x000000FF) << 24));
	}

	/**
	 * Returns a UTF-16 encoded Unicode string
	 */
	public static String getUnicodeString(byte[] entry, int offset, int sizeInBytes)
	{
		StringBuilder b = new StringBuilder();

		for (int i = 0; i < sizeInBytes; i += 2) {
			// Each char is one UTF-16 code unit, so surrogate pairs come through as two chars.
			b.append((char) getWord(entry, offset + i));
		}

		return b.toString();
	}

	/**
	 * Returns an ascii value
	 */
	public static String getAsciiString(byte[] entry, int offset, int sizeInBytes)
	{
		StringBuilder b = new StringBuilder();

		for (int i = 0; i < sizeInBytes; ++i) {
			// Each byte maps to the char of the same value, 0 to 255.
			b.append((char) (entry[offset + i] & 0xFF));
		}

		return b.toString();
	}

	/**
	 * Returns a signed 64-bit integer
	 */
	public static long getLong(byte[] entry, int offset)
	{
		// The masks are long so that shifts of 32 and more are not taken modulo 32, as int shifts
		// would be.
		return (entry[offset] & 0xFF) | ((entry[offset + 1] & 0x000000FFL) << 8) | ((entry[offset + 2] & 0x000000FFL) << 16)
				| ((entry[offset + 3] & 0x000000FFL) << 24) | ((entry[offset + 4] & 0x000000FFL) << 32)
				| ((entry[offset + 5] & 0x000000FFL) << 40) | ((entry[offset + 6] & 0x000000FFL) << 48)
				| ((entry[offset + 7] & 0x000000FFL) << 56);
	}

}
