/*
 * Declares the state shared across a snapshot run: a success flag, the backup components in use,
 * and a map from volume to snapshot device.
 */
package com.jalvelio.vss;

import java.util.Map;

/**
 * Interface for VssContext
 */
public interface VssContext {


    public boolean isSnapshotOk();

    public void setSnapshotOk(boolean snapshotOk);

    public VssBackupComponents getBackupComponents();

    public void setBackupComponents(VssBackupComponents backupComponents);

    public Map<String, String> getVolumeToSnapshotDeviceMap();

    public void setVolumeToSnapshotDeviceMap(Map<String, String> volumeToSnapshotDeviceMap);

}
