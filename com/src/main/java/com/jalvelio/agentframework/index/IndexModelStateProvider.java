/*
 * Looks up state operations by class, returned typed as that class.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.shared.IndexStateBase;

public interface IndexModelStateProvider 
{
	<T extends IndexStateBase> T queryStateOperations(Class<T> stateClass);
}
