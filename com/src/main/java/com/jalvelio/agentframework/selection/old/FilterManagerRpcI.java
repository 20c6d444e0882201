/*
 * Declares the RPC interface under handler name "filtermanager" that renames or redefines a filter
 * by its ID.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

@RpcImplemented(handler = "filtermanager")
public interface FilterManagerRpcI {

    public boolean setFilterName(String filterID, String newName);

    public boolean setFilterDefinition(String filterID, String newDef);
}
