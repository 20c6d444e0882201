/*
 * Query context giving a transaction list iterator and a total transaction size.
 */
package com.jalvelio.agentframework.backup.tx;

import com.jalvelio.agentframework.index.IndexException;

public interface TxInfoStoreQueryCtx
{
    TxIteratorI getTxList() throws IndexException;

    long calcTxSize() throws IndexException;
}
