package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.tasks.GenericTask;

/**
 * Generic task tied to one backup set, which it identifies by id.
 */
public interface BackupSetTask extends GenericTask {
	BackupSetId getBackupSetID();
}
