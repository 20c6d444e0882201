package com.jalvelio.util.formats.vhd;

public class VhdConstants {

	/**
	 * Sector size used to turn sector numbers into byte offsets and to count total sectors when
	 * computing disk geometry.
	 */
	public static final int BYTES_PER_SECTOR = 512;
	public static final int RELATIVE_MAX_PATH = 512;
	public static final int ABSOLUTE_MAX_PATH = 512;
	
	//Data offset used in the footer of a fixed disk, which has no dynamic disk header
	public static final long VHD_FOOTER_DATA_OFFSET_FIXED = -1;
	
	/**
	 * WI2K is the value VhdMaker writes as creatorHostOS32 in new footers.
	 */
	public static final int VHD_PLATFORM_CODE_WI2R = 0x57693272;		//Wi2r - (MAC) Windows only - platform specific data for creating a virtual hard disk
	public static final int VHD_PLATFORM_CODE_WI2K = 0x5769326B;		//Wi2k - (MAC) Windows only - platform specific data for creating a virtual hard disk
	public static final int VHD_PLATFORM_CODE_W2RU = 0x57327275;		//w2ru - (Windows) Relative path - platform specific data which contains a UTF-16 string which represents a relative path to a virtual hard disk.
	public static final int VHD_PLATFORM_CODE_W2KU = 0x57326B75;		//w2ku - (Windows) Absolute path - platform specific data which contains a UTF-16 string which represents an absolute path to a virtual hard disk.
	public static final int VHD_PLATFORM_CODE_MAC  = 0x4D163220;		//(Mac)     platform specific data for creating a virtual hard disk
	public static final int VHD_PLATFORM_CODE_MACX = 0x4D163258;		//(Mac)     contains a binary blob which represents a file name
	
}
