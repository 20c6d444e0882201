/*
 * Holds a volume name decoded once, in the constructor, from size bytes of two-byte characters at
 * offset.
 */
package com.jalvelio.util.os.windows.ntfs.attrcontent;

import com.jalvelio.util.convert.LittleEndian;

public class MftACVolumeName implements MftAttributeContent {
	private final String name;
	
	public MftACVolumeName(byte[] entry, int offset, int size) {
		// size is a byte count, as in MftACFileName, which passes its character count times 2; a
		// 10-byte content gives 5 characters.
		this.name = LittleEndian.getUnicodeString(entry, offset, size);
	}
	
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Volume: " + name;
	}
		
	@Override
	public void prettyPrint(String align, StringBuilder b) {
	}	
}
