/*
 * Callback that is handed the filename of the current entry.
 */
package com.jalvelio.agentframework.backup;

public interface CurrentEntryListener {
	void currentEntry(String sFilename);
}
