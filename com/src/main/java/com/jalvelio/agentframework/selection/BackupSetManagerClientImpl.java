/*
 * Client-side BackupSetManagerI that forwards each call to a SelectionTreeI service given at
 * construction. Lookups of the active set and emptiness checks add fallbacks for failures. The
 * three last-backup-time operations are not provided here and throw UnsupportedOperationException.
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

import org.apache.log4j.Logger;

public class BackupSetManagerClientImpl implements BackupSetManagerI {

	private final SelectionTreeI serviceImpl;

	public BackupSetManagerClientImpl(SelectionTreeI service) {
		// The service is required because every method calls it without a null check.
		if (service == null) throw new IllegalArgumentException("service argument is required");
		serviceImpl = service;
	}

	@Override
	public int loadBackupSets() throws IOException { return serviceImpl.loadBackupSets(); }

	@Override
	public BackupSetId createBackupSet(String user, UUID clientGuid, Schedule schedule) throws Exception {
		return serviceImpl.createBackupSet(user, clientGuid, schedule);
	}

	@Override
	public void deleteBackupSet(BackupSetId backupSet) throws Exception { serviceImpl.deleteBackupSet(backupSet); }

	@Override
	public BackupSetId getActiveBackupSetID() { return serviceImpl.getActiveBackupSetID(); };

	@Override
	public BackupSetI getBackupSetI(BackupSetId set) throws Exception { return serviceImpl.getBackupSetI(set); }

	@Override
	public BackupSetI getActiveBackupSet() throws Exception {
		// The id is read once so the fallback below uses the same attempt.
		BackupSetId active = getActiveBackupSetID();
		try {
			return serviceImpl.getBackupSetI(active);
		} catch (Exception e) {
			Logger.getLogger(BackupSetManagerClientImpl.class).error("Could not get active backup set", e);
			// When the active set cannot be loaded, the error is logged and the service is asked
			// again with a null id; an exception from that second call propagates to the caller.
			return serviceImpl.getBackupSetI(null);
		}
	}

	@Override
	public boolean isEmpty(BackupSetId set) {
		try {
			return serviceImpl.isEmpty(set);
		} catch (RuntimeException e) {
			// Only runtime failures are caught; these are logged and the set is reported as not
			// empty.
			Logger.getLogger(BackupSetManagerClientImpl.class).error(e);
			return false;
		}
	}

	@Override
	public Schedule getSchedule(BackupSetId backupSet) throws Exception { return serviceImpl.getSchedule(backupSet); }

	@Override
	public boolean hasMultipleBackupSets() { return serviceImpl.hasMultipleBackupSets(); }

	@Override
	public BackupSetList listBackupSets() { return serviceImpl.listBackupSets(); }

	@Override
	public void renameBackupSet(BackupSetId backupSet, String newName) throws Exception { serviceImpl.renameBackupSet(backupSet, newName); }

	@Override
	public void setActiveBackupSet(BackupSetId backupSet) throws Exception { serviceImpl.setActiveBackupSet(backupSet); }

	@Override
	public void setSchedule(BackupSetId backupSet, Schedule schedule) throws Exception { serviceImpl.setSchedule(backupSet, schedule); }

	@Override
	public void exportBackupsetSelection(File file) throws Exception { serviceImpl.exportBackupsetSelection(file); }

	@Override
	public void exportBackupSetSelection(String reportFilename) { serviceImpl.exportBackupSetSelection(reportFilename); }

	@Override
	public Optional<Date> getLastBackupTime(BackupSetId backupSetId) { throw new UnsupportedOperationException(); }

	@Override
	public Map<BackupSetId, Optional<Date>> getBackupSetIdDates() { throw new UnsupportedOperationException(); }

	@Override
	public void setLastBackupTime(BackupSetId backupSetId, Date time) { throw new UnsupportedOperationException(); }

}
