/*
 * Describes a dated index that is held as a database file. The file behaviour comes from
 * AbstractIndexInfo, and the date is used as the label. To run an operation, the file's absolute
 * path is passed to the ArchiveIndexStore, which performs it on that named index. The constructor
 * rejects a null file, date or store.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.restore.ArchiveIndexStore;
import com.jalvelio.agentframework.index.restore.IndexStateRestore;
import com.jalvelio.util.invoke.constructs.Operation;
import com.google.common.base.Preconditions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatedIndexDbInfo extends AbstractIndexInfo {
	private final Date date;
	private final ArchiveIndexStore store;
	
	public DatedIndexDbInfo(File file, Date date, ArchiveIndexStore store) {
		super(file);
		
		Preconditions.checkNotNull(date, "date");
		Preconditions.checkNotNull(store, "store");
		
		this.date = date;
		this.store = store;
	}

	@Override public boolean isEncrypted() { return false; }
	@Override public Date getDate() { return date; }
	@Override public ArchiveDirectoryFormat getFormat() { return ArchiveDirectoryFormat.Database; }
	/**
	 * A new SimpleDateFormat is created on each call because instances are not thread-safe.
	 */
	@Override public String getDescription() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date); }
	
	@Override
	public void perform(Operation<IndexStateRestore> operation) throws IndexException {
		// The index is identified to the store by its absolute path.
		store.performOnNamedIndex(getAbsolutePath(), operation);
	}
}
