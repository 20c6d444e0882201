package com.jalvelio.agentframework.index.restore;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexIteratorI;

/**
 * Index view used for restore: node listing per backup set and the active set.
 */
public interface IndexStateRestore {

    /**
     * The caller must close the returned iterator.
     */
    IndexIteratorI<RestoreNodeItem> getRestoreNodesIterator(BackupSetId selectedBackupset) throws IndexException;

    /**
     * @return the Id of the ActiveBackupSet attribute of the index.
     */
    BackupSetId getActiveBackupSet();

}
