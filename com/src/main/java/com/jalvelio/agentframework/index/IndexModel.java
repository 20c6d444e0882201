/*
 * Declares the operations of an index model. These cover opening a directory and its new and old
 * indexes, choosing the active backup set and its date map, and attaching a logger and progress.
 * They also cover switching to states 3 and 4, shutting down and closing, the last backup time per
 * host, and the old-index and item-size sources. State queries come from the inherited provider
 * interfaces.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.payloadsize.NewItemSizeSource;
import com.jalvelio.agentframework.index.payloadsize.OldItemSizeSource;
import com.jalvelio.agentframework.index.shared.IndexStateNonRestoreShared;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.sqlite.SQLiteException;
import com.jalvelio.util.stream.Progress;
import com.google.common.base.Optional;

import java.util.Date;
import java.util.Map;

public interface IndexModel extends IndexStateNonRestoreShared, IndexModelStateProvider
{
	void open(String dir) throws IndexException;

    void openNewIndex() throws IndexException;

    void openOldIndex() throws IndexException;

    void setActiveBackupSet(BackupSetId backupSet);

    void setBackupSetIdMap(Map<BackupSetId,Optional<Date>> backupSetIds);

    Date getLastBackupTime(String host) throws SQLiteException;

    void setLogger(Logger log);

    void setProgress(Progress progress);

    void setState3() throws IndexException;

    void setState4() throws IndexException;

    void shutdown() throws IndexException;

    void close();
	
	OldIndexSource getOldIndexSource();

	NewItemSizeSource getNewItemSizeSource();

	OldItemSizeSource getOldItemSizeSource();
}
