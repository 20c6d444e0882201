package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.text.StringUtils;

// Create a Vhd disk type definition
public enum DiskType {
	// NOTE: the order in which these enums are mapped over the OS constants range
	// from 0 to 5 - altering that order will have unfortunate consequences for
	// the integrity of the code using this for converting between ordinal and
	// OS constants.
	NONE,
	RESERVED,
	FIXED,
	DYNAMIC,
	DIFFERENCING,
	UNKNOWN ;
	
	// Create Vhd disk type lookup 
	public static DiskType valueOf(int vhdSpecValue) {
		for (DiskType candidateDiskType : DiskType.values()) {
			if (vhdSpecValue == candidateDiskType.ordinal()) {
				return candidateDiskType;
			}
		}
		return UNKNOWN;
	}

	// use some common method to Capitalize the toString value
	@Override
	public String toString() {
		// For example DYNAMIC prints as "Dynamic".
		return StringUtils.capitalize(this.name().toLowerCase());
	}
}
