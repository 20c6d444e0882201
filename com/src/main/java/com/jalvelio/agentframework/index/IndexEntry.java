/*
 * Common view of an index entry: a typed id and a name.
 */
package com.jalvelio.agentframework.index;

public interface IndexEntry<TId extends IndexEntryId> {
	TId getId();
	
	String getName();
}
