package com.jalvelio.agentframework.backup.tx;

import com.jalvelio.agentframework.brc.HashFileEntryI;
import com.jalvelio.agentframework.index.IndexException;

/**
 * Context given to TxInfoStore.create. Each backed-up file and each file that failed is added
 * through its own call.
 */
public interface TxInfoStoreCreateCtx
{
    /**
     * Should contain an entry for every file back up in the transaction list
     */
    void addTxEntry(HashFileEntryI hfe) throws IndexException;

    /**
     * Should contain entries for every file that was unable to be backed up
     */
    void addErrorEntry(HashFileEntryI hfe) throws IndexException;
}
