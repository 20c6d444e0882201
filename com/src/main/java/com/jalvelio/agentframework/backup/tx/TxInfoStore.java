/*
 * Extension point for transaction info storage: create and query each receive an operation
 * carrying its own context type, and remove takes no arguments.
 */
package com.jalvelio.agentframework.backup.tx;

import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.util.invoke.constructs.OperationException;
import com.jalvelio.util.invoke.constructs.ex.ExOperation;

@ExtensionPoint
public interface TxInfoStore
{
    void create(ExOperation<TxInfoStoreCreateCtx> ctx) throws OperationException;

    void query(ExOperation<TxInfoStoreQueryCtx> ctx) throws OperationException;

    void remove();
}
