/*
 * Called for a file entry that ran into trouble, with its path and a flag for the last iteration.
 * It may throw backup, I/O, index or interrupt exceptions.
 */
package com.jalvelio.agentframework.index.cnp;

import com.jalvelio.agentframework.backup.BackupException;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.IOException;

public interface ResourceTroubleHandler {
	void troubleFile(IndexRowEntryI e, String path, boolean lastIteration) 
			throws BackupException, IOException, IndexException, InterruptedException;
}
