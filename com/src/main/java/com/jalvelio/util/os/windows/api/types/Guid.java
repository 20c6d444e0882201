/*
 * Maps a Windows GUID onto a JNA structure so native calls can fill or read its four fields. It
 * also parses the 36-character hyphenated text form into those fields and formats them back in the
 * same form in toString. getFieldOrder fixes the order in which JNA lays the fields out in native
 * memory.
 */
package com.jalvelio.util.os.windows.api.types;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * A 128bit Globally Unique Identifier typically used to identify interfaces, classes
 * and other referenceable entities.
 * <p>C++: GUID</p>
 */
public class Guid extends Structure {

	public static Guid IID_NULL = new Guid("00000000-0000-0000-0000-000000000000");

	public int data1;
	public short data2, data3;
	public byte[] data4 = new byte[8];

	public Guid() {}

	/**
	 * Takes a GUID string composed as
	 * xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx with x being [0-9A-F].
	 * @param guidAsString A GUID string, see above.
	 */
	public Guid(String guidAsString) {
		String s[];
		s = guidAsString.split("-");
		// The string must be exactly 36 characters and split into five groups. Any non-hex digit
		// makes parseLong or parseInt throw NumberFormatException.
		if (guidAsString.length() != 36
		        || s.length != 5) {
			throw new IllegalArgumentException("Invalid GUID string format");
		}

		// The first group is parsed as a long because a value such as FFFFFFFF is too large for an
		// int. The cast then keeps the low 32 bits, so FFFFFFFF is stored as -1.
		this.data1 = (int) Long.parseLong(s[0], 16);
		data2 = (short) Integer.parseInt(s[1], 16);
		data3 = (short) Integer.parseInt(s[2], 16);

		// The two bytes of the fourth group fill data4[0..1], and the six byte pairs of the fifth
		// group fill data4[2..7].
		data4[0] = (byte) Integer.parseInt(s[3].substring(0, 2), 16);
		data4[1] = (byte) Integer.parseInt(s[3].substring(2), 16);
		for (int i = 0; i < 6; ++i) {
			String h = s[4].substring(i*2, i*2+2);
			data4[2 + i] = (byte) Integer.parseInt(h, 16);
		}
	}

	public Guid(long data1, int data2, int data3,
	        int data4_0, int data4_1, int data4_2, int data4_3,
	        int data4_4, int data4_5, int data4_6, int data4_7) {
		this.data1 = (int) data1;
		this.data2 = (short) data2;
		this.data3 = (short) data3;
		this.data4[0] = (byte) data4_0;
		this.data4[1] = (byte) data4_1;
		this.data4[2] = (byte) data4_2;
		this.data4[3] = (byte) data4_3;
		this.data4[4] = (byte) data4_4;
		this.data4[5] = (byte) data4_5;
		this.data4[6] = (byte) data4_6;
		this.data4[7] = (byte) data4_7;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The masks undo sign extension, so a data1 of -1 prints as FFFFFFFF rather than as a
		// negative number.
		Long group1 = this.data1 & 0xFFFFFFFFL;
		Integer group2 = this.data2 & 0xFFFF;
		Integer group3 = this.data3 & 0xFFFF;
		Integer group4_1 = (((int) this.data4[0] & 0xFF) << 8) + (((int) this.data4[1] & 0xFF)) & 0xFFFF;

		long group4_2_temp = 0;
		// Bytes 2 to 7 are packed big-endian into 48 bits. For example, 01 02 03 04 05 06 becomes
		// 0x010203040506 and prints as twelve hex digits.
		for (int b = 2; b < 8; ++b) { // byte [2] - [7]
			group4_2_temp <<= 8;
			group4_2_temp += this.data4[b] & 0xFF;
		}

		Long group4_2 = group4_2_temp;

		return String.format("%08X-%04X-%04X-%04X-%012X", group1, group2, group3, group4_1, group4_2);
	}

	/* (non-Javadoc)
	 * @see com.sun.jna.Structure#getFieldOrder()
	 */
	@Override
	protected List getFieldOrder() {
		// These names must match the field declarations and the native member order, or JNA will
		// lay the structure out wrongly.
		return Arrays.asList("data1", "data2", "data3", "data4");
	}
}
