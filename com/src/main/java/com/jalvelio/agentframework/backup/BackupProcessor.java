/*
 * Exposes a running backup's collaborators and outcome to other code: its logging, indexing,
 * snapshot context and statistics, plus its error and warning status. Callers can also register
 * operations against the selection indexing store, supply an interruption token, and interrupt the
 * backup with a reason string.
 */
package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.index.IndexModel;
import com.jalvelio.agentframework.index.cnp.ResourcePostBackupDiffHandler;
import com.jalvelio.agentframework.index.indexing.IndexingObservable;
import com.jalvelio.agentframework.index.indexing.Sqlite2SelectionIndexingStore;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.vss.VssContext;

public interface BackupProcessor {

	Logger getLogger();

	void setInterruptionToken(InterruptionToken token);

	IndexModel getIndexModel();

	IndexingObservable getIndexingObservable();

	boolean isVersionRestartEnabled();

	boolean hasDialupErrorOccured();

	int getError();

	boolean hasWarnings();

	boolean hasExceptions();

	BackupStats getBackupStats();

	VssContext getVssContext();

	ResourcePostBackupDiffHandler getPostBackupIndexUpdater();

	void registerIndexOperation(Operation<Sqlite2SelectionIndexingStore> aOperation);

	void interruptBackup(String aReason);
}
