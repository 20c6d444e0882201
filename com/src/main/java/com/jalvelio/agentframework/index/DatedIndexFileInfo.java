/*
 * Describes a dated index kept as an index file. It reports the IndexFile format and describes
 * itself by its date in the pattern yyyy-MM-dd HH:mm:ss. The file behaviour is inherited from
 * AbstractIndexInfo.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.restore.IndexStateRestore;
import com.jalvelio.util.invoke.constructs.Operation;
import com.google.common.base.Preconditions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatedIndexFileInfo extends AbstractIndexInfo {
	private final Date date;
	
	public DatedIndexFileInfo(File file, Date date) {
		super(file);
		
		// The file is checked by the superclass constructor first, so a null file is reported
		// before a null date.
		Preconditions.checkNotNull(date, "date");
		
		this.date = date;
	}

	@Override public boolean isEncrypted() { return false; }
	@Override public Date getDate() { return date; }
	@Override public ArchiveDirectoryFormat getFormat() { return ArchiveDirectoryFormat.IndexFile; }
	@Override public String getDescription() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date); }
	
	@Override
	public void perform(Operation<IndexStateRestore> operation) throws IndexException {
		throw new UnsupportedOperationException("TODO");
	}
	
}
