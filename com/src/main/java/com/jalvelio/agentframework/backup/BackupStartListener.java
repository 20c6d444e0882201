package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.backup.ana.BackupAnalysisI;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.agentframework.plugin.PluginImplUtil;
import com.jalvelio.agentframework.selection.BackupSetI;

/**
 * Allows operations to occur when a backup starts.
 *
 */
@ExtensionPoint
public interface BackupStartListener {

	/**
	 * Action to be done on backup start.
	 */
	void onBackupStart(Context context);

	/**
	 * The data that client code will be able to access in {@link #onBackupStart(Context)}.
	 *
	 */
	interface Context {

		/**
		 * These getters give the listener the logger, analysis, plugin helper and backup set of
		 * the backup being started.
		 */
		Logger getLogger();

		BackupAnalysisI getBackupAnalysis();

		PluginImplUtil getPluginSpUtil();

		BackupSetI getBackupSet();

	}

}
