/*
 * Common type for decoded attribute contents; prettyPrint appends a description to b, prefixed by
 * align.
 */
package com.jalvelio.util.os.windows.ntfs.attrcontent;

public interface MftAttributeContent {
	public void prettyPrint(String align, StringBuilder b);
}
