/*
 * Decodes a file-name attribute's content from a raw MFT entry buffer. The constructor reads each
 * fixed field from attrContentOffset as little-endian values, then the name: its character count
 * is the byte at offset 64, and the name itself is two-byte units starting at offset 66. The raw
 * timestamps stay private and are only exposed through getters that pass them to Utils.toJavaTime.
 * prettyPrint hands those results to java.sql.Timestamp as milliseconds. attrContentSize is never
 * consulted, so the buffer must hold 66 bytes plus the name past the offset.
 */
package com.jalvelio.util.os.windows.ntfs.attrcontent;

import com.jalvelio.util.convert.LittleEndian;
import com.jalvelio.util.os.windows.ntfs.Utils;

import java.sql.Timestamp;
import java.text.DateFormat;

public class MftACFileName implements MftAttributeContent {
	public static final int NAMESPACE_POSIX = 0;
	public static final int NAMESPACE_WIN32 = 1;
	public static final int NAMESPACE_DOS = 2;
	public long qwFileReferenceToParentDirectory;
	private long qwFileCreation;
	private long qwFileAltered;
	private long qwMFTChanged;
	private long qwFileRead;
	public long qwAllocatedFileSize;
	public long qwRealFileSize;
	public int dwFlags;
	public int dwEAorReparse;
	public int bFileNameNamespace; //POSIX = 0; WIN32 = 1; DOS = 2; WIN32 and DOS = 3.
	/**
	 * Holds exactly bFileNameLength characters; nothing is trimmed after decoding.
	 */
	public String cFileName;
	
	public MftACFileName(byte[] mftEntry, int attrContentOffset, int attrContentSize) {
		qwFileReferenceToParentDirectory = LittleEndian.getLong(mftEntry, attrContentOffset);
		qwFileCreation = LittleEndian.getLong(mftEntry, attrContentOffset+8);
		qwFileAltered = LittleEndian.getLong(mftEntry, attrContentOffset+16);
		qwMFTChanged = LittleEndian.getLong(mftEntry, attrContentOffset+24);
		qwFileRead = LittleEndian.getLong(mftEntry, attrContentOffset+32);
		qwAllocatedFileSize = LittleEndian.getLong(mftEntry, attrContentOffset+40);
		qwRealFileSize = LittleEndian.getLong(mftEntry, attrContentOffset+48);
		dwFlags = LittleEndian.getInt(mftEntry, attrContentOffset+56);
		dwEAorReparse = LittleEndian.getInt(mftEntry, attrContentOffset+60);
		// The count is a single unsigned byte, so names hold 0 to 255 characters; the mask turns a
		// stored 0xC8 into 200 instead of -56.
		int bFileNameLength = mftEntry[attrContentOffset+64] & 0xFF;
		bFileNameNamespace = mftEntry[attrContentOffset+65] & 0xFF;
		// The length is passed in bytes, so a 12-character name reads 24 bytes starting at offset
		// 66.
		cFileName = LittleEndian.getUnicodeString(mftEntry, attrContentOffset+66,bFileNameLength*2);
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
		return Utils.toJavaTime(qwMFTChanged);
	}
	
	public boolean isDirectory() {
		//Directory flag of the file name attribute
		return (dwFlags & 0x10000000) != 0;
	}
	
	public boolean isDosName() {
		// Only namespace 2 counts, so a name stored as 3 (shared Win32 and DOS) returns false
		// here.
		return bFileNameNamespace == NAMESPACE_DOS;
	}

	/**
	 * Returns the real size, not the allocated size.
	 */
	public long length() {
		return qwRealFileSize;
	}

	public long parentId() {
		return qwFileReferenceToParentDirectory;
	}

	public String name() {
		return cFileName;
	}
		
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		prettyPrint("", b);
		return b.toString();
	}
		
	@Override
	public void prettyPrint(String align, StringBuilder b) {
		b.append(align).append(getClass().getSimpleName()).append(": FileName = ").append(this.cFileName);
		// Value 3 has no constant and is matched literally; any other unexpected value is printed
		// as a number.
		if(this.bFileNameNamespace == NAMESPACE_POSIX) b.append(" <POSIX NAME>");
		else if(this.bFileNameNamespace == NAMESPACE_WIN32) b.append(" <WIN32 NAME>");
		else if(this.bFileNameNamespace == NAMESPACE_DOS) b.append(" <DOS NAME>");
		else if(this.bFileNameNamespace == 3) b.append(" <WIN32 & DOS NAME>");
		else b.append(" <UNKNOWN NAME ").append(this.bFileNameNamespace).append(">");
		if(this.isDirectory()) b.append(" <DIR>");
		b.append(", Real Size = ").append(this.qwRealFileSize);
		b.append(", Allocated Size = ").append(this.qwAllocatedFileSize);
		// The label depends only on the two sizes differing, not on any bit in dwFlags.
		if(this.qwRealFileSize != this.qwAllocatedFileSize) b.append(" <SPARSE>");
		// The second line repeats align so that both lines share the caller's indent.
		b.append("\r\n").append(align);
		b.append("Parent ID = ").append(this.parentId());
		// A new instance per call, using the default locale and time zone.
		DateFormat sdf = DateFormat.getDateTimeInstance();
		b.append(", Created = ").append(sdf.format(new Timestamp(this.getFileCreation())));
		b.append(", Altered = ").append(sdf.format(new Timestamp(this.getFileAltered())));
		b.append(", Read = ").append(sdf.format(new Timestamp(this.getFileRead())));
		b.append(", Modified = ").append(sdf.format(new Timestamp(this.getMftModified())));
		this.printAttributeFlags(b);
	}		
	
	public void printAttributeFlags(StringBuilder b) {
		// The header and the closing blank line are always written, even when no bits are set.
		b.append("Flags:\n");
		// Each test masks one bit and compares it with that same value, so a line is written only
		// for a set bit; for example, dwFlags 0x0022 prints Hidden and Archive.
		if((dwFlags & 0x0001) == 1) b.append("\tRead Only (0x0001)\n");
		if((dwFlags & 0x0002) == 2) b.append("\tHidden (0x0002)\n");
		if((dwFlags & 0x0004) == 4) b.append("\tSystem (0x0004)\n");
		if((dwFlags & 0x0020) == 32) b.append("\tArchive (0x0020)\n");
		if((dwFlags & 0x0040) == 64) b.append("\tDevice (0x0040)\n");
		if((dwFlags & 0x0080) == 128) b.append("\tNormal (0x0080)\n");
		if((dwFlags & 0x0100) == 256) b.append("\tTemporary (0x0100)\n");
		if((dwFlags & 0x0200) == 512) b.append("\tSparse File (0x0200)\n");
		if((dwFlags & 0x0400) == 1024) b.append("\tReparse Point (0x0400)\n");
		if((dwFlags & 0x0800) == 2048) b.append("\tCompressed (0x0800)\n");
		if((dwFlags & 0x1000) == 4096) b.append("\tOffline (0x1000)\n");
		if((dwFlags & 0x2000) == 8192) b.append("\tContent is not being Indexed for Faster Searches (0x2000)\n");
		if((dwFlags & 0x4000) == 16384) b.append("\tEncrypted (0x4000)\n");
		b.append("\n");
	}
}
