/*
 * Minimal entry view whose size and date come back as strings.
 */
package com.jalvelio.agentframework.index.shared;

public interface IdxItVarMinimalEntry {
	String getFileSize();

	String getDate();

	String getFullPath();

	boolean isDir();

	long getFrn();
}
