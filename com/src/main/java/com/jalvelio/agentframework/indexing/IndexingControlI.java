/*
 * RPC interface under the handler "IndexingControl": a caller starts indexing for a backup set,
 * polls isDone and the progress text, reads the result map, or interrupts the run.
 */
package com.jalvelio.agentframework.indexing;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.util.Map;

@RpcImplemented(handler = "IndexingControl")
public interface IndexingControlI {
	boolean startIndexing(BackupSetId backupSet);

	boolean isDone();

	Map<String, Object> getResult();

	void interruptIndexing();

	String getIndexingProgress();

	/**
	 * Carries an exit code, an exit message and the elapsed indexing time in milliseconds.
	 */
	public interface DoIndexingResult {
		final static int R_OK = 0;
		final static int E_INTERRUPTED = 0;

		int getExitCode();

		String getExitMessage();

		long getIndexTimeMilliseconds();

		void setExitCode(int exitCode);

		void setExitMessage(String exitMessage);

		void setIndexTimeMilliseconds(long indexTimeMilliseconds);
	}
}
