/*
 * Maps an int host OS value to its constant and short code, using UNKOWN when nothing matches.
 */
package com.jalvelio.util.formats.vhd;

public enum HostOs {
	// values are the ASCII host OS codes as big-endian ints
	WINDOWS(0x5769326b, "Wi2k"), MACINTOSH(0x4d616320, "Mac"), UNKOWN(0x00000000,"Unknown");
	
	private int osValue;
	private String osCode;
	
	private HostOs(int value, String name) {
		this.osValue = value;
		this.osCode = name;
	}
	
	public String getOsCode() {
		return osCode;
	}
	
	/**
	 * Scans values() in order, so an unmatched int, like 0, yields UNKOWN.
	 */
	public static HostOs valueOf(int hostOs) {
		for (HostOs os : HostOs.values()) {
			if (os.osValue == hostOs) {
				return os;
			}
		}
		return HostOs.UNKOWN;
	}
}
