/*
 * Keeps the snapshot-run state in plain fields with no synchronization. It starts with the flag
 * false, no backup components and an empty map.
 */
package com.jalvelio.vss;

import java.util.Collections;
import java.util.Map;

/**
 * Default implementation for VssContext
 */

public class VssContextImpl implements VssContext{

    private boolean snapshotOk;
    private VssBackupComponents backupComponents;
    private Map<String, String> volumeToSnapshotDeviceMap;

    public VssContextImpl() {
        this.snapshotOk = false;
        // Stays null until set, so callers of getBackupComponents must handle null.
        this.backupComponents = null;
        // Collections.emptyMap is immutable, so adding entries requires setting a map first; the
        // getter returns the stored map itself, not a copy.
        this.volumeToSnapshotDeviceMap = Collections.emptyMap();
    }

    @Override
    public boolean isSnapshotOk() {
        return this.snapshotOk;
    }

    @Override
    public void setSnapshotOk(boolean snapshotOk) {
        this.snapshotOk = snapshotOk;
    }

    @Override
    public VssBackupComponents getBackupComponents() {
        return this.backupComponents;
    }

    @Override
    public void setBackupComponents(VssBackupComponents backupComponents) {
        this.backupComponents = backupComponents;
    }

    @Override
    public Map<String, String> getVolumeToSnapshotDeviceMap() {
        return this.volumeToSnapshotDeviceMap;
    }

    @Override
    public void setVolumeToSnapshotDeviceMap(Map<String, String> volumeToSnapshotDeviceMap) {
        this.volumeToSnapshotDeviceMap = volumeToSnapshotDeviceMap;
    }

}
