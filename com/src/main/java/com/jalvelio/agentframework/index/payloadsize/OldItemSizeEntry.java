package com.jalvelio.agentframework.index.payloadsize;

import com.jalvelio.agentframework.index.IndexEntry;
import com.jalvelio.agentframework.index.IndexEntryId;
import com.jalvelio.agentframework.index.shared.BackupSetKey;

/**
 * Size entry for an item already backed up; it also carries the backup sets it belongs to.
 */
public interface OldItemSizeEntry<TId extends IndexEntryId> extends IndexEntry<TId> {
	/**
	 * @return the size in bytes
	 */
	long getSize();

	/**
	 * @return the last modified date of the item
	 */
	long getLastModified();

	/**
	 * @return the backup set key of this item
	 */
	BackupSetKey getBackupSetKey();
}
