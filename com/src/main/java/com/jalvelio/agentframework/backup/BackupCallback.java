/*
 * Entry listener that can also report whether the connection should be closed.
 */
package com.jalvelio.agentframework.backup;

public interface BackupCallback extends CurrentEntryListener {
	@Override
	void currentEntry(String sFilename);
	boolean shouldCloseConnection();
}
