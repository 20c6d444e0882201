/*
 * Decodes standard-information attribute content. The four 64-bit timestamps and the four 32-bit
 * fields at offsets 0 to 44 are always read in little-endian order. The later fields are read only
 * when attrContentSize shows that the content reaches them. Timestamps stay public in raw form,
 * and the getters convert them through Utils.toJavaTime.
 */
package com.jalvelio.util.os.windows.ntfs.attrcontent;

import com.jalvelio.util.convert.LittleEndian;
import com.jalvelio.util.os.windows.ntfs.Utils;

public class MftACStandardInformation implements MftAttributeContent {		
	/**
	 * Raw on-disk values; use the getters for converted times.
	 */
	public long qwFileCreation, qwFileAltered, qwMftModified, qwFileRead;
	public int  dwDosFilePermissions;
	public int  dwMaximumNumberOfVersions;
	public int  dwVersionNumber;
	public int  dwClassId;
	public int  dwOwnerId;
	public int  dwSecurityId;
	public long qwQuotaCharged;
	public long qwUpdateSequenceNumber;
	
	public MftACStandardInformation(byte[] entry, int attrContentOffset, int attrContentSize) {
		this.qwFileCreation = LittleEndian.getLong(entry, attrContentOffset+0);
		this.qwFileAltered = LittleEndian.getLong(entry, attrContentOffset+8);
		this.qwMftModified = LittleEndian.getLong(entry, attrContentOffset+16);
		this.qwFileRead = LittleEndian.getLong(entry, attrContentOffset+24);
		this.dwDosFilePermissions = LittleEndian.getInt(entry, attrContentOffset+32);
		this.dwMaximumNumberOfVersions = LittleEndian.getInt(entry, attrContentOffset+36);
		this.dwVersionNumber = LittleEndian.getInt(entry, attrContentOffset+40);
		this.dwClassId = LittleEndian.getInt(entry, attrContentOffset+44);
		//The remaining fields are only read when the attribute content is large enough to hold them
		if(attrContentSize >= 52) this.dwOwnerId = LittleEndian.getInt(entry, attrContentOffset+48);
		if(attrContentSize >= 56) this.dwSecurityId = LittleEndian.getInt(entry, attrContentOffset+52);
		if(attrContentSize >= 64) this.qwQuotaCharged = LittleEndian.getLong(entry, attrContentOffset+56);
		// Each threshold is that field's end offset: the 8-byte value at 64 needs a size of at
		// least 72. A 48-byte content leaves all four optional fields at their default of 0.
		if(attrContentSize >= 72) this.qwUpdateSequenceNumber = LittleEndian.getLong(entry, attrContentOffset+64);
	}
	
	public long getFileCreation() {
		return Utils.toJavaTime(qwFileCreation);
	}

	public long getFileAltered() {
		return Utils.toJavaTime(qwFileAltered);
	}

	public long getFileRead() {
		return Utils.toJavaTime(qwFileRead);
	}
	
	public long getMftModified() {
		return Utils.toJavaTime(qwMftModified);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		prettyPrint("", b);
		return b.toString();
	}
		
	@Override
	public void prettyPrint(String align, StringBuilder b) {
	}		
}
