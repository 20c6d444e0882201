/*
 * Declares a writer of index files that writes a header of the active and listed backup sets and
 * single entries, and reports the uncompressed size; close narrows AutoCloseable's exception to
 * IOException.
 */
package com.jalvelio.agentframework.index.fileconv;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.IOException;

public interface IndexFileWriterI extends AutoCloseable {
   void writeHeader(BackupSetId activeBackupSet, BackupSetId[] backupSets) throws IOException;

   void close() throws IOException;

   long getUncompressedIndexSize();

   void writeEntry(IndexRowEntryI entry) throws IOException;
}
