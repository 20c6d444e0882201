/*
 * Backup kinds, each carrying a fixed integer command id from 0 to 2.
 */
package com.jalvelio.agentframework.backup;

public enum BackupTypeId {
	MANUAL_BACKUP(0), SCHEDULED_BACKUP(1), DAY_BACKUP(2);

	private int commandId;

	BackupTypeId(int aCommandId) {
		commandId = aCommandId;
	}

	public int getCommandId() {
		return commandId;
	}
}
