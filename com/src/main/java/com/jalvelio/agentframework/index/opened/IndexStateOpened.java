/*
 * Declares the operations of an opened index state on top of the shared backup-set queries. It
 * removes backup-list entries by name hash and resolves a name hash to a file or full path. It
 * iterates index rows of a directory, either across the index or within one backup set, optionally
 * with deleted rows, and it iterates recorded errors.
 */
package com.jalvelio.agentframework.index.opened;

import com.jalvelio.agentframework.backup.tx.ErrorListIteratorI;
import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexRowEntryIteratorI;
import com.jalvelio.agentframework.index.shared.IndexStateBase;
import com.jalvelio.agentframework.restore.DirectoryId;

import java.io.IOException;

public interface IndexStateOpened extends IndexStateBase {

    void deleteFromBackupList(String nameHash) throws IndexException;

    IndexRowEntryIteratorI getIndexRowEntryIterator(DirectoryId directoryId, String namesFilter, boolean includeDeleted) throws IndexException;

    IndexRowEntryIteratorI getIndexRowEntryIterator(BackupSetId backupSetId, DirectoryId directoryId, String namesFilter, boolean includeDeleted) throws IndexException;

    ErrorListIteratorI getErrorListIterator() throws IndexException;

    String getFileFullPathByNameHash(String nameHash) throws IndexException;

    /**
     * Pairs with endTransaction, which alone can also fail with IOException, so work between the
     * two calls should expect either exception on completion.
     */
    void beginTransaction() throws IndexException;

    void endTransaction() throws IndexException, IOException;

    String getFileByNameHash(String nameHash) throws IndexException;
}
