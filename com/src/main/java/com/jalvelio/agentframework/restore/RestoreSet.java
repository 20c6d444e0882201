/*
 * Selection of files to restore, held in one map whose keys mix types. Each Date key maps to the
 * entries chosen from that backup date, each RestoreSetSnapshotDumpEntry key to the entries of
 * that snapshot dump, the string "directories" to chosen directories, and the string "backupset"
 * to a backup-set GUID string. RestoreSetBuilder fills the map and passes it to the
 * package-private constructor. Callers walk the map by key type with foreachBackupDate and
 * foreachSnapshotDump. The backup set id is parsed on the first getBackupSetId call, cached, and
 * its key removed from the map.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.invoke.constructs.Pair;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.constructs.ex.ExOperation;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.io.InterruptedIOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class RestoreSet {
    private static final Logger log = Logger.getLogger(RestoreSet.class);
    /**
     * Values are stored as raw lists and cast back when read, so a value of the wrong type fails
     * only at the point where it is used.
     */
    private final Map<Object, Object> restoreFiles;
    /**
     * Cache for getBackupSetId; stays null until a call resolves a non-null id.
     */
    private BackupSetId backupsetId;

    RestoreSet(Map<Object, Object> map) {
        this.restoreFiles = map;
    }

    RestoreSet() {
        this.restoreFiles = new HashMap<Object, Object>();
    }

    /**
     * Counts every key, so a map holding only a not-yet-read "backupset" entry or only
     * "directories" also reports a selection.
     */
    public boolean anySelected() {
        return this.restoreFiles != null && this.restoreFiles.size() > 0;
    }

    /**
     * Lazy query over the Date keys that skips any key at time 0 (the epoch); snapshot and string
     * keys fail the instanceof test. foreachBackupDate has no such filter, so an epoch key is
     * visited there but not listed here.
     */
    public IterableI<Date> getRestoreDates() {
        return Itq.from(this.restoreFiles.keySet().iterator()).where(new Transform<Object, Boolean>(){

            @Override
            public Boolean transform(Object input) {
                return input instanceof Date && ((Date)input).getTime() != 0L;
            }
        }).cast(Date.class);
    }

    /**
     * Runs the operation once per snapshot dump key, in map iteration order. The first failure
     * that is not an interruption is logged to the class logger and twice to restoreLog, and the
     * walk ends with false, so later dumps are not tried. An InterruptedException propagates
     * unchanged. A map with no dump keys returns true.
     */
    public boolean foreachSnapshotDump(com.jalvelio.agentframework.logging.Logger restoreLog, ExOperation<Pair<RestoreSetSnapshotDumpEntry, List<RestoreSetEntry>>> operation) throws InterruptedException {
        LinkedList<RestoreSetSnapshotDumpEntry> dumps = new LinkedList<RestoreSetSnapshotDumpEntry>();
        if (this.restoreFiles != null) {
            for (Object o : this.restoreFiles.keySet()) {
                if (!(o instanceof RestoreSetSnapshotDumpEntry)) continue;
                RestoreSetSnapshotDumpEntry dump = (RestoreSetSnapshotDumpEntry)o;
                dumps.add(dump);
                // Unchecked cast of the stored value; the list is passed on as stored, not copied.
                List<RestoreSetEntry> flist = (List)Cast.uncheckedConvert(this.restoreFiles.get(o));
                try {
                    operation.perform(new Pair<RestoreSetSnapshotDumpEntry, List<RestoreSetEntry>>(dump, flist));
                }
                catch (InterruptedException e) {
                    throw e;
                }
                catch (Exception e) {
                    String msg = Shortcuts.$L("Snapshot_restore_failed_TEMPLATE", e.getMessage());
                    log.error(msg, e);
                    restoreLog.logError(msg);
                    restoreLog.prlogErr(msg);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Visits only Date keys; snapshot, "directories" and unread "backupset" keys are skipped.
     * An interruption sets the thread's interrupt flag and the loop moves on to the next
     * date. Any other exception is rethrown unchecked and ends the loop.
     */
    public void foreachBackupDate(ExOperation<Pair<Date, List<RestoreSetEntry>>> operation) {
        Iterator<?> iterate = this.restoreFiles.keySet().iterator();
        while (iterate.hasNext()) {
            Object key = iterate.next();
            if (!(key instanceof Date)) continue;
            Date date = (Date)key;
            List<RestoreSetEntry> flist = this.getBackupDateRestoreFiles(date);
            try {
                operation.perform(new Pair<Date, List<RestoreSetEntry>>(date, flist));
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.debug("Operation interrupted.", e);
            }
            catch (InterruptedIOException e) {
                Thread.currentThread().interrupt();
                log.debug("IO operation interrupted.", e);
            }
            catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public void setSnapshotDump(RestoreSetSnapshotDumpEntry dump, List<RestoreSetEntry> fileList) {
        // Stores the caller's list itself, not a copy, so later edits to that list show up in this
        // set; a key equal to an existing dump replaces its list.
        this.restoreFiles.put(dump, this.convertToObjectList(fileList));
    }

    public void clearSnapshotDumps() {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its key set would break the iteration.
        LinkedList<RestoreSetSnapshotDumpEntry> dumps = new LinkedList<RestoreSetSnapshotDumpEntry>();
        if (this.restoreFiles != null) {
            for (Object o : this.restoreFiles.keySet()) {
                if (!(o instanceof RestoreSetSnapshotDumpEntry)) continue;
                RestoreSetSnapshotDumpEntry dump = (RestoreSetSnapshotDumpEntry)o;
                dumps.add(dump);
            }
            for (RestoreSetSnapshotDumpEntry dump : dumps) {
                this.restoreFiles.remove(dump);
            }
        }
    }

    /**
     * Returns null when no directories were set.
     */
    public List<RestoreSetEntry> getRestoreDirectories() {
        return (List)this.restoreFiles.get("directories");
    }

    public void setRestoreDirectories(List<RestoreSetEntry> dirs) {
        this.restoreFiles.put("directories", this.convertToObjectList(dirs));
    }

    public void clearRestoreDirectories() {
        this.restoreFiles.remove("directories");
    }

    public void clearAll() {
        this.restoreFiles.clear();
    }

    /**
     * Returns null for a date with no entry; Date keys match by millisecond time.
     */
    public List<RestoreSetEntry> getBackupDateRestoreFiles(Date backupDate) {
        return (List)this.restoreFiles.get(backupDate);
    }

    public void setBackupDateRestoreFiles(Date backupDate, List<RestoreSetEntry> fileList) {
        this.restoreFiles.put(backupDate, this.convertToObjectList(fileList));
    }

    /**
     * Resolution order on the first call: a parseable GUID from the map, then defaultBackupSet's
     * id, then defaultBackupSetID, then the framework default. The result is cached, so later
     * calls ignore their arguments.
     */
    public BackupSetId getBackupSetId(BackupSetI defaultBackupSet, BackupSetId defaultBackupSetID) {
        if (this.backupsetId == null) {
            this.backupsetId = RestoreSet.getBackupSetID(this.restoreFiles, defaultBackupSet, defaultBackupSetID);
        }
        return this.backupsetId;
    }

    /**
     * Unlike the overload above, this yields null when the map holds no usable GUID. A null result
     * is not cached, but the first call has already removed the key, so later calls also return
     * null.
     */
    public BackupSetId getBackupSetId() {
        if (this.backupsetId == null) {
            this.backupsetId = RestoreSet.getBackupSetID(this.restoreFiles);
        }
        return this.backupsetId;
    }

    private static BackupSetId getBackupSetID(Map<Object, Object> restoreFileMap, BackupSetI backupSet, BackupSetId defaultBackupSetID) {
        if (restoreFileMap != null) {
            Object tmp = restoreFileMap.get("backupset");
            // The key is removed whether or not it parses, so the GUID can be read from the map
            // only once. An empty string fails hasText and falls straight through to the
            // fallbacks.
            restoreFileMap.remove("backupset");
            if (tmp instanceof String) {
                String guid = (String)tmp;
                if (StringUtils.hasText(guid)) {
                    try {
                        // A malformed string such as "abc" makes UUID.fromString throw
                        // IllegalArgumentException, which is logged before the code falls through
                        // to the fallbacks.
                        return BackupSetIdUtils.getInstance(UUID.fromString(guid));
                    }
                    catch (Exception e) {
                        Logger.getLogger(RestoreSet.class).error("Could not parse backup set guid", e);
                    }
                }
            }
        }
        if (backupSet != null) {
            return backupSet.getId();
        }
        if (defaultBackupSetID != null) {
            return defaultBackupSetID;
        }
        return BackupSetIdUtils.getDefaultInstance();
    }

    private static BackupSetId getBackupSetID(Map<Object, Object> restoreFileMap) {
        if (restoreFileMap != null) {
            Object tmp = restoreFileMap.get("backupset");
            restoreFileMap.remove("backupset");
            if (tmp instanceof String) {
                String guid = (String)tmp;
                if (StringUtils.hasText(guid)) {
                    try {
                        return BackupSetIdUtils.getInstance(UUID.fromString(guid));
                    }
                    catch (Exception e) {
                        Logger.getLogger(RestoreSet.class).error("Could not parse backup set guid", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unchecked cast that returns the same list instance, so the set and the caller share it.
     */
    private List<Object> convertToObjectList(List<?> list) {
        return (List<Object>)list;
    }
}
