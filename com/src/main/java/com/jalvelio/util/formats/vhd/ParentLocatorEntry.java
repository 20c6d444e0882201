/*
 * Plain data holder of five public long fields with no behaviour.
 */
package com.jalvelio.util.formats.vhd;

public class ParentLocatorEntry {
	public long u32Code;
	public long u32DataSpace;
	public long u32DataLength;
	public long u32Reserved;
	public long u64DataOffset;
}
