/*
 * Immutable index entry for a file, holding an id, name, size, modification time, metadata and
 * extra data. The id, meta and extra must be non-null, while the name and numbers are unchecked.
 * Unlike DirectoryIndexEntry, every field is always available.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.util.exceptions.ArgumentNullException;

public class FileIndexEntry<TId extends IndexEntryId> implements IndexEntry<TId> {
	
	private final TId id;
	private final String name;
	private final MetaData meta;
	private final ExtraData extra;
	private final long size, lastModified;
	
	public FileIndexEntry(TId id, String name, long size, long lastModified, MetaData meta, ExtraData extra) {
		if (id == null) throw new ArgumentNullException("id");
		if (meta == null) throw new ArgumentNullException("meta");
		if (extra == null) throw new ArgumentNullException("extra");
		
		this.id = id;
		this.name = name;
		
		this.meta = meta;
		this.extra = extra;
		this.size = size;
		this.lastModified = lastModified;
	}
	
	@Override
	public TId getId() {
		return id;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public MetaData getMeta() {
		return meta;
	}
	
	public ExtraData getExtra() {
		return extra;
	}
	
	public long getSize() {
		return size;
	}
	
	public long getLastModified() {
		return lastModified;
	}
}
