/*
 * Index entry for a directory, in one of two forms. The basic form holds only an id and a name.
 * The extended form also holds a modification time, metadata and extra data. The extended flag
 * records which constructor was used.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.util.exceptions.ArgumentNullException;

public class DirectoryIndexEntry<TId extends IndexEntryId> implements IndexEntry<TId> {
	private final TId id;
	private final String name;
	
	private final boolean extended;
	
	// only available for extended entries:
	private final long lastModified;
	private final MetaData meta;
	private final ExtraData extra;
	
	public DirectoryIndexEntry(TId id, String name) {
		if (id == null) throw new ArgumentNullException("id");
		
		this.id = id;
		this.name = name;
		// Basic entries store placeholder values (0 and empty data) only to satisfy the final
		// fields, and the getters never return them.
		this.extended = false;
		
		this.lastModified = 0;
		this.meta = MetaData.empty();
		this.extra = ExtraData.empty();
	}
	
	public DirectoryIndexEntry(TId id, String name, long lastModified, MetaData meta, ExtraData extra) {
		if (id == null) throw new ArgumentNullException("id");
		if (meta == null) throw new ArgumentNullException("meta");
		if (extra == null) throw new ArgumentNullException("extra");
		
		this.id = id;
		this.name = name;
		this.extended = true;
		
		this.lastModified = lastModified;
		this.meta = meta;
		this.extra = extra;
	}
	
	@Override
	public TId getId() {
		return id;
	}
	
	@Override
	public String getName() {
		return name;
		
	}
	
	/**
	 * Each extended-only getter throws IllegalStateException on a basic entry, so callers must
	 * know which form they hold.
	 */
	public long getLastModified() {
		if (!extended) throw new IllegalStateException();
		
		return lastModified;
	}
	
	public MetaData getMeta() {
		if (!extended) throw new IllegalStateException();
		
		return meta;
	}
	
	public ExtraData getExtra() {
		if (!extended) throw new IllegalStateException();
		
		return extra;
	}

	@Override
	public String toString() {
		// Only the id and name are printed, so both forms look the same here.
		return "DirectoryIndexEntry{" +
			"id=" + id +
			", name='" + name + '\'' +
			'}';
	}
}
