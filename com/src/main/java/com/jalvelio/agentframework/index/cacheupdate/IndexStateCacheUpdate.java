/*
 * Index state offering a cache-update pass: cacheUpdateForEach feeds IdxItVarCacheUpdate views to
 * the given operation and returns an int.
 */
package com.jalvelio.agentframework.index.cacheupdate;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexStateBase;
import com.jalvelio.util.invoke.constructs.Operation;

public interface IndexStateCacheUpdate extends IndexStateBase {

	int cacheUpdateForEach(Operation<IdxItVarCacheUpdate> operation)
			throws IndexException;
}
