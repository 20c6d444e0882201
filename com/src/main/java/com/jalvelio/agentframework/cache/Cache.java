package com.jalvelio.agentframework.cache;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

/**
 * Exposed over RPC under the handler name "cache".
 */
@RpcImplemented(handler = "cache")
public interface Cache {
	/**
	 * Clears all entries from the cache
	 * 
	 * @throws IndexException
	 */
	void clear() throws IndexException;
}
