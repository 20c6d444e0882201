/*
 * Describes a snapshot index file together with its date. It always reports itself as encrypted
 * and in the IndexFile format, and builds its description from the date.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.restore.IndexStateRestore;
import com.jalvelio.util.invoke.constructs.Operation;
import com.google.common.base.Preconditions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapshotIndexInfo extends AbstractIndexInfo {

	private final Date date;

	public SnapshotIndexInfo(File file, Date date) {
		super(file);
		// A null date is rejected here, so getDate and getDescription never see null.
		Preconditions.checkNotNull(date, "date");
		this.date = date;
	}

	@Override
	public boolean isEncrypted() {
		return true;
	}

	@Override
	public ArchiveDirectoryFormat getFormat() {
		return ArchiveDirectoryFormat.IndexFile;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getDescription() {
		// The pattern uses a 24-hour clock with seconds and the JVM default time zone. A new
		// SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads.
		return "Snapshot-"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	@Override
	public void perform(Operation<IndexStateRestore> operation)
			throws IndexException {
		throw new UnsupportedOperationException("TODO");
	}	
}
