/*
 * Read-only view of one index row given to cache-update callbacks: full path, type byte, hex path
 * hash, modification time, sizes and extra bytes.
 */
package com.jalvelio.agentframework.index.cacheupdate;

public interface IdxItVarCacheUpdate {
	String getFullPath();
	byte getType(); //todo enum
	String getHexPathHash();
	long getLastModified();	
	long getResultSizeBytes();
	long getUncompressedSizeBytes();	
	byte[] getExtra();
	long getIndexedSize();
}
