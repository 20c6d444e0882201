/*
 * Callbacks for each kind of difference found when resources are compared with index rows:
 * removals, unchanged (resting) entries, inline entries, additions and changes. Each callback can
 * throw InterruptedException. Callbacks that may decline return a Result holding either the new
 * row or a SkipReason. The resting callbacks return a row directly.
 */
package com.jalvelio.agentframework.index.cnp;

import com.jalvelio.agentframework.backup.BackupException;
import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

public interface ResourceDiffHandler {

	/**
	 * Here Result's error slot holds an IndexRowEntryI instead of a SkipReason, and the success
	 * value is a Boolean.
	 */
	Result<Boolean, IndexRowEntryI> directoryRemoved(IndexRowEntryI entry) throws InterruptedException;
	Result<Boolean, IndexRowEntryI> fileRemoved(IndexRowEntryI entry) throws InterruptedException;
	
	Result<IndexRowEntryI, SkipReason> inline(String dirPath, long lastModifiedMs, MetaData meta, ExtraData extra) throws InterruptedException;
	IndexRowEntryI directoryResting(IndexRowEntryI origEntry, MetaData meta, ExtraData extra) throws InterruptedException;
	IndexRowEntryI fileResting(IndexRowEntryI origEntry, MetaData meta, ExtraData extra) throws BackupException, InterruptedException;
	
	Result<IndexRowEntryI, SkipReason> directoryAdded(String dirPath, long lastModifiedMs, MetaData meta, ExtraData extra) throws BackupException, InterruptedException;
	/**
	 * fileAdded and fileChanged also receive an effective size alongside the modification time in
	 * milliseconds.
	 */
	Result<IndexRowEntryI, SkipReason> fileAdded(String filePath, long lastModifiedMs, long effectiveSize, MetaData meta, ExtraData extra) throws BackupException, InterruptedException;
	Result<IndexRowEntryI, SkipReason> fileChanged(IndexRowEntryI origEntry, long lastModifiedMs, long effectiveSize, MetaData metaData, ExtraData extra) throws BackupException, InterruptedException;
}
