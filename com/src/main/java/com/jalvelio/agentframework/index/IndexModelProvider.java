/*
 * Supplies an IndexModel to callers.
 */
package com.jalvelio.agentframework.index;

public interface IndexModelProvider 
{
	IndexModel getIndexModel();
}
