/*
 * Contract for managing a node's backup sets by BackupSetId: loading, creating, listing, renaming
 * and deleting sets, choosing the active one, reading and changing schedules, exporting
 * selections, and tracking last backup times.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.schedule.Schedule;
import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public interface BackupSetManagerI {

	/**
	 * Command name string exposed for use with creating a new backup set.
	 */
	public static final String COMMAND_CREATE_BACKUP_SET = "createNewBackupSet";
	/**
	 * Exposed upper limit for the multiple-backup-set configuration.
	 */
	public static final int MULTI_BACKUPSET_MAXIMUM = 10;

	/**
	 * @return true if the node configuration is eligible for multiple backup sets
	 */
	public boolean hasMultipleBackupSets();

	public BackupSetId createBackupSet(String backupSetName, UUID agentGuid, Schedule defaultSchedule) throws Exception;

	public int loadBackupSets() throws IOException;

	public void deleteBackupSet(BackupSetId id) throws Exception;

	public BackupSetList listBackupSets();

	public void renameBackupSet(BackupSetId id, String name) throws Exception;

	public BackupSetId getActiveBackupSetID();

	public BackupSetI getActiveBackupSet() throws Exception;

	public void setActiveBackupSet(BackupSetId id) throws Exception;

	public Schedule getSchedule(BackupSetId id) throws Exception;

	public void setSchedule(BackupSetId id, Schedule schedule) throws Exception;

	/**
	 * Resolves an id to the full BackupSetI with its selection tree and schedule methods.
	 */
	public BackupSetI getBackupSetI(BackupSetId id) throws Exception;

	public boolean isEmpty(BackupSetId id);

	public void exportBackupsetSelection(File file) throws Exception;

	void exportBackupSetSelection(String reportFilename);

	public void setLastBackupTime(BackupSetId backupSetId, Date time);

	public Optional<Date> getLastBackupTime(BackupSetId backupSetId);

	public Map<BackupSetId, Optional<Date>> getBackupSetIdDates();

}
