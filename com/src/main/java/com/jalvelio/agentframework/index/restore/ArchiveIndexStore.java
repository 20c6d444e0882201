package com.jalvelio.agentframework.index.restore;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.IndexInfo;
import com.jalvelio.agentframework.index.LastIndexInfo;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.agentframework.tasks.Task;
import com.jalvelio.util.invoke.constructs.Operation;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * Extension point for creating, looking up and fetching archive indexes for restore.
 */
@ExtensionPoint
public interface ArchiveIndexStore {

    /**
     * Create an index with these parameters.
     * @param maxRows
     * @param backupSets
     * @param activeBackupSet
     * @param entries
     * @param logger
     * @return index name
     * @throws IndexException
     * @throws IOException
     * @throws InterruptedException
     */
    String createIndex(long maxRows, BackupSetId[] backupSets, BackupSetId activeBackupSet, Iterator<IndexRowEntryI> entries, Logger logger) throws IndexException, IOException, InterruptedException;

    /**
     * @return the latest index. The timestamp in the returned data is when the index creation/download was completed.
     */
    Optional<LastIndexInfo> getLastIndex();

    /**
     * Returns index info.
     * @param date the latest index older than date.
     * @return the latest index and it's timestamp, or NULL if there's no cached index.
     */
    IndexInfo getIndex(Date date);

    /**
     * Performs an operation on the named cached index.
     *
     * @param nameOfTheIndex
     * @param operation
     *
     * @throws IndexException
     */
    void performOnNamedIndex(String nameOfTheIndex, Operation<IndexStateRestore> operation) throws IndexException;

    /**
     * Create a task to retrieve an index, or if it no longer exists, download a new index.
     * @param queueIndexTaskIfAny
     * @return the task for the above described operation.
     */
    Task createRetrieveOrDownloadIndexTask(Date queueIndexTaskIfAny);
}
