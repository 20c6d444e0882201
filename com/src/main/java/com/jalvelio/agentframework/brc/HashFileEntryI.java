/*
 * Declares a file entry holding name and data hashes, size and a compression flag, with a settable
 * position and date.
 */
package com.jalvelio.agentframework.brc;

public interface HashFileEntryI {

	@Deprecated
	char[] getHexHash();

	byte[] getNameHash();

	byte[] getDataHash();

	long getPos();

	void setPos(long pos);

	long getDate();

	void setDate(long date);

	boolean equals(Object compareTo);

	int compareTo(Object compareTo);

	int hashCode();

	long getSize();

	boolean isCompressed();

}
