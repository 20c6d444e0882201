/*
 * Read access to the old backup index: directories come back in sorted order, then each directory
 * id yields its file ids or sorted file entries, and single directory or file rows are looked up
 * by id plus name.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

public interface OldIndexSource {
	IndexIterator<DirectoryIndexEntry<OldBackupDirectoryId>> getSortedDirectoryEntries() throws IndexException;
	IndexIterator<OldBackupItemId> getFileEntryIds(OldBackupDirectoryId dirId) throws IndexException;
	IndexIterator<FileIndexEntry<OldBackupItemId>> getSortedFileEntries(OldBackupDirectoryId dirId) throws IndexException;
	IndexRowEntryI getDirEntry(OldBackupDirectoryId dirId, String name) throws IndexException;
	IndexRowEntryI getFileEntry(OldBackupItemId itemId, String name) throws IndexException;
}
