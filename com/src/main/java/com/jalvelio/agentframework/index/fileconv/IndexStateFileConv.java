/*
 * Adds to the shared index state one conversion step that takes backup sets, the active set, an
 * iterator of rows and a boxed size, and returns a String.
 */
package com.jalvelio.agentframework.index.fileconv;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexStateBase;

import java.io.IOException;
import java.util.Iterator;

public interface IndexStateFileConv extends IndexStateBase {
   String migrateIndexFile(BackupSetId[] backupSets, BackupSetId activeBackupSet, Iterator<IndexRowEntryI> entries, Long size) throws IndexException, InterruptedException, IOException;
}
