/*
 * Decodes volume-information content: the major and minor version bytes at offsets 8 and 9, and a
 * 16-bit flag word at offset 10. The first eight bytes and the size argument are not used. The
 * FLAG_ constants are bit masks to test against wFlags.
 */
package com.jalvelio.util.os.windows.ntfs.attrcontent;

import com.jalvelio.util.convert.LittleEndian;

public class MftACVolumeInformation implements MftAttributeContent {
	public static final int FLAG_DIRTY = 0x01; // VOLUME_DIRTY
	public static final int FLAG_RESIZE_LOGFILE = 0x02; // VOLUME_RESIZE_LOG_FILE
	public static final int FLAG_UPGRADE_ON_MOUNT = 0x04; // VOLUME_UPGRADE_ON_MOUNT
	public static final int FLAG_MOUNTED_ON_NT4 = 0x08; // VOLUME MOUNTED ON NT4
	public static final int FLAG_DELETE_USN_UNDERWAY = 0x10; // VOLUME_DELETE_USN_UNDERWAY
	public static final int FLAG_REPAIR_OBJECT_IDS = 0x20; //VOLUME_REPAIR_OBJECT_ID
	public static final int FLAG_MODIFIED_BY_CHKDSK = 0x8000;//VOLUME_MODIFIED_BY_CHKDSK
	
	public int bMajorVersion, bMinorVersion;
	public int wFlags;
	
	public MftACVolumeInformation(byte[] entry, int offset, int size) {
		// The masks keep the version bytes unsigned, so 0xFF reads as 255.
		bMajorVersion = entry[offset+8] & 0xFF;
		bMinorVersion = entry[offset+9] & 0xFF;
		wFlags = LittleEndian.getWord(entry, offset+10);
	}
	
	@Override
	public String toString() {
		// %04X pads the flags to four hex digits, so FLAG_DIRTY alone prints as "Flags=0001".
		return String.format("Volume Info: Version=%d.%d, Flags=%04X", bMajorVersion, bMinorVersion, wFlags);
	}
		
	@Override
	public void prettyPrint(String align, StringBuilder b) {
	}	
}
