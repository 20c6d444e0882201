/*
 * Queries common to every index state: the active backup set, all backup set ids, their rows as a
 * closable iterator, and the model name.
 */
package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;

public interface IndexStateBase {
    BackupSetId getActiveBackupSet();

        BackupSetId[] getBackupSetList();

        IndexIteratorI<IdxItVarBackupset> getBackupSetRows() throws IndexException;

    String getModelName();
}
