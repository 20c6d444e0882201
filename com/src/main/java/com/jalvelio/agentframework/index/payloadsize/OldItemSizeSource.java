package com.jalvelio.agentframework.index.payloadsize;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.IndexIterator;
import com.jalvelio.agentframework.index.OldBackupItemId;

/**
 * Counterpart of NewItemSizeSource for earlier backed-up items, keyed by OldBackupItemId.
 */
public interface OldItemSizeSource {
	/**
	 * Gets the number of entries in the index
	 * @return the number of entries
	 * @throws IndexException
	 */
	long getItemCount() throws IndexException;

	/**
	 * Gets all entries in sorted order
	 * @return the sorted entries
	 * @throws IndexException
	 */
	IndexIterator<OldItemSizeEntry<OldBackupItemId>> getSortedEntries() throws IndexException;

	/**
	 * Directory entries only, sorted; they carry no size, date or backup set key.
	 */
	IndexIterator<DirectoryItemSizeEntry<OldBackupItemId>> getSortedDirectoryEntries() throws IndexException;

	/**
	 * Gets the first and all following entries that satisfy the continuation marker
	 * @param marker a marker to indicate where in the index/tree the return data should start
	 * @return the sorted entries
	 * @throws IndexException
	 */
	IndexIterator<OldItemSizeEntry<OldBackupItemId>> getSortedEntries(final OldBackupItemId marker) throws IndexException;
}
