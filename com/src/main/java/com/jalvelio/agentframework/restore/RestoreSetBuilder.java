/*
 * Builds the keyed map that RestoreSet reads: entry lists go under Date or snapshot-dump keys,
 * directories under "directories", and the backup set GUID string under "backupset". build wraps
 * the same map without copying, so adding to the builder afterwards also changes every set it has
 * built.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.backupsets.BackupSetId;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreSetBuilder {
    private final Map<Object, Object> map = new HashMap<Object, Object>();

    public RestoreSet build() {
        return new RestoreSet(this.map);
    }

    public int size() {
        return this.map.size();
    }

    public RestoreSetBuilder setBackupSetId(BackupSetId id) {
        this.map.put("backupset", id.getGUID().toString());
        return this;
    }

    public void addDataListForDate(Date date, List<RestoreSetEntry> entries) {
        this.map.put(date, entries);
    }

    public void addSnapshotFiles(RestoreSetSnapshotDumpEntry ssDump, List<RestoreSetEntry> entries) {
        this.map.put(ssDump, entries);
    }

    public void addDirectories(List<RestoreSetEntry> dirs) {
        this.map.put("directories", dirs);
    }
}
