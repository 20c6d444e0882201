/*
 * Typed id wrapper whose equality and hash combine the exact runtime class with the id text. A
 * null id is allowed: toString gives "(null)" and the hash part is 0.
 */
package com.jalvelio.agentframework.index;

/**
 * Base of the typed ids of index entries. Ids of different subclasses never compare equal, even
 * when they hold the same text.
 */
public abstract class IndexEntryId {
	private final String id;

	protected IndexEntryId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "(" + id + ")";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass() instead of using instanceof keeps equals symmetric between a class
		// and its subclasses.
		if (obj == null || obj.getClass() != getClass())
			return false;
		IndexEntryId other = (IndexEntryId) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// Mixing in the class hash spreads equal texts of different subclasses across hash
		// buckets.
		return getClass().hashCode() * 31 + (id == null ? 0 : id.hashCode());
	}
}
