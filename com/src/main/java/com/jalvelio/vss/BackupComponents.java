/*
 * Wraps one native backup-components object behind the VssBackupComponents interface: every public
 * method forwards to a private native method and passes the inherited ptr field that identifies
 * that object. The constructor is private, so no Java class but this one can construct an
 * instance; VSSFactory.createVssBackupComponents returns one from its native getBackupComponents0.
 * Some wrappers throw NullPointerException before the native call when a required argument is
 * null, and some reorder the writer, class and instance id arrays to fit the native signatures.
 * The class keeps no state of its own, so it neither tracks nor enforces the call order a backup
 * or restore needs; callers must follow it.
 */
package com.jalvelio.vss;

/**
 *
 * Implementation of VssBackupComponents interface.<br>
 * All methods correspond and must be called in specific order to the methods defined in
 * the corresponding MS IVssBackupComponents interface.
 */
public class BackupComponents extends VssBase implements VssBackupComponents {

    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_UNDEFINED = 0;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_FULL = 1;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_INCREMENTAL = 2;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_DIFFERENTIAL = 3;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_OTHER = 6;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_COPY = 5;
    /** {@link #SetState(boolean, boolean, int)} backup type */
    public final static int VSS_BT_LOG = 4;

    /**
     * @see #GetWriterStatus(int)
     * @see #SetFileRestoreStatus(byte[], int, String, String, int)
     */
    public final static int VSS_RS_UNDEFINED = 0;
    /**
     * @see #GetWriterStatus(int)
     * @see #SetFileRestoreStatus(byte[], int, String, String, int)
     */
    public final static int VSS_RS_NONE = 1;
    /**
     * @see #GetWriterStatus(int)
     * @see #SetFileRestoreStatus(byte[], int, String, String, int)
     */
    public final static int VSS_RS_ALL = 2;
    /**
     * @see #GetWriterStatus(int)
     * @see #SetFileRestoreStatus(byte[], int, String, String, int)
     */
    public final static int VSS_RS_FAILED = 3;

    /**
     * constructor
     * @param ptr
     */
    private BackupComponents(long ptr) {
        // Every native call below gets this same ptr value, and no method in this class reassigns
        // it.
        super(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#StartSnapshotSet()
     */
    public void StartSnapshotSet() throws VssException {
        startSnapshotSet(ptr);
    }


    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#AbortBackup()
     */
    public void AbortBackup() throws VssException {
        abortBackup(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetState()
     */
    public void SetState() throws VssException {
        // Fixed defaults for the three-argument overload: not component based, system state on,
        // and backup type VSS_BT_FULL, which is 1.
        setState(false, true, VSS_BT_FULL, ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetState(boolean, boolean, int)
     */
    public void SetState(boolean componentBased, boolean systemState, int backup_type) throws VssException {
        // backup_type is forwarded unchecked, so any int reaches native setState as is; the
        // VSS_BT_ constants are the declared values, and LOG is 4, COPY 5 and OTHER 6. This native
        // takes ptr last, while the static natives take it first.
        setState(componentBased, systemState, backup_type, ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#PrepareForBackup()
     */
    public void PrepareForBackup() throws VssException {
        prepareForBackup(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#AddToSnapshotSet(java.lang.String)
     */
    public byte[] AddToSnapshotSet(String volume) throws VssException {
        // A null volume stops here with NullPointerException and never reaches native
        // addToSnapshotSet. The returned byte array is the kind of id that GetSnapshotDevice
        // accepts as its guid.
        if (volume == null) {
            throw new NullPointerException();
        }
        return addToSnapshotSet(volume, ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetWriterMetadataCount()
     */
    public int GetWriterMetadataCount() throws VssException {
        return getWriterMetadataCount(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#getWriterMetaData(int)
     */
    public WriterMetaData getWriterMetaData(int idx) throws VssException {
        // Calls the static native getWriterMetadata, spelled with a lowercase d, with ptr first.
        // idx is not range-checked in Java, so callers should keep it between 0 and
        // GetWriterMetadataCount() minus one.
        return getWriterMetadata(ptr, idx);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GatherWriterMetadata()
     */
    public void GatherWriterMetadata() throws VssException {
        gatherWriterMetadata(ptr);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#IsVolumeSupported(java.lang.String)
     */
    public boolean IsVolumeSupported(String volume) throws VssException {
        // Same null guard as AddToSnapshotSet: the NullPointerException is thrown before native
        // isVolumeSupported runs.
        if (volume == null) {
            throw new NullPointerException();
        }
        return isVolumeSupported(volume, ptr);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetSnapshotDevice(byte[])
     */
    public String GetSnapshotDevice(byte[] guid) throws VssException {
        // The guid array is checked only for null. Its length and contents go to native
        // getSnapshotDevice unchecked.
        if (guid == null) {
            throw new NullPointerException();
        }
        return getSnapshotDevice(guid, ptr);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#InitializeForBackup()
     */
    public void InitializeForBackup() throws VssException {
        initializeForBackup(ptr);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#DoSnapshotSet()
     */
    public void DoSnapshotSet() throws VssException {
        doSnapshotSet(ptr);
    }
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#BackupComplete()
     */
    public void BackupComplete() throws VssException {
        backupComplete(ptr);

    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#AddComponent(com.jalvelio.vss.WriterMetaData, com.jalvelio.vss.WMComponent)
     */
    public void AddComponent(WriterMetaData metaData, WMComponent comp) throws VssException {
        // The native AddComponent expects the instance id before the writer id, so the ids are
        // read from metaData in that order, and comp supplies type, logical path and name. A null
        // metaData or comp throws NullPointerException at its first getter, before the native
        // call.
        AddComponent(ptr, metaData.GetInstanceId(), metaData.GetWriterId(), comp.GetType(), comp.GetLogicalPath(), comp.GetComponentName());
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#AddComponent(byte[], byte[], int, java.lang.String, java.lang.String)
     */
    public void AddComponent(final byte[] writerId,
                             final byte[] instanceId,
                             int type,
                             String logicalPath,
                             String compName)  throws VssException {
        // The public parameters put writerId first, but the native overload takes instanceId
        // first, so the two arrays are swapped here. For writerId W and instanceId I, the native
        // call receives (ptr, I, W, ...). The call binds to the static native overload because of
        // the leading long, not back to this method.
        AddComponent(ptr, instanceId, writerId, type, logicalPath, compName);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetBackupSucceeded(byte[], byte[], int, java.lang.String, java.lang.String, boolean)
     */
    public void SetBackupSucceeded(final byte[] classId,
                                   final byte[] instanceId,
                                   int compType,
                                   String logicalPath,
                                   String compName,
                                   boolean succeeded)  throws VssException {
        SetBackupSucceeded(ptr, instanceId, classId, compType, logicalPath, compName, succeeded);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetBackupSucceeded(com.jalvelio.vss.WriterMetaData, com.jalvelio.vss.WMComponent, boolean)
     */
    public void SetBackupSucceeded(WriterMetaData metaData, WMComponent comp, boolean succeeded) throws VssException {
        // The writer id from metaData fills the native classId slot, after the instance id. This
        // matches the order that AddComponent(WriterMetaData, WMComponent) uses.
        SetBackupSucceeded(ptr, metaData.GetInstanceId(), metaData.GetWriterId(), comp.GetType(), comp.GetLogicalPath(), comp.GetComponentName(), succeeded);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#ToXml()
     */
    public String ToXml() throws VssException {
        // Returns whatever native SaveAsXml produces. InitializeForRestore below hands its xmlDoc
        // to native LoadFromXML unchanged, with no null check, so this pair saves and reloads the
        // document.
        return SaveAsXml(ptr);
    }

    //Backup Restore API
    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#InitializeForRestore(java.lang.String)
     */
    public void InitializeForRestore(String xmlDoc) throws VssException {
        LoadFromXML(ptr, xmlDoc);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetWriterComponentsCnt()
     */
    public int GetWriterComponentsCnt() throws VssException {
        return GetWriterComponentsCount(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetWriterComponents(int)
     */
    public WriterComponents GetWriterComponents(int idx) throws VssException {
        // idx is not checked in Java, and the native result is returned directly. Any null the
        // interface promises for a missing writer can only come from the native call.
        return GetWriterComponents(ptr, idx);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GatherWriterStatus()
     */
    public void GatherWriterStatus() throws VssException {
        // The native is named GatherWriterStatusN. The interface expects this to run before
        // GetWriterStatusCnt and GetWriterStatus read the gathered statuses.
        GatherWriterStatusN(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetWriterStatusCnt()
     */
    public int GetWriterStatusCnt() throws VssException {
        // The long argument makes this call bind to the static native GetWriterStatusCnt(long),
        // not to this no-argument method. GetWriterStatus, PreRestore and PostRestore use the same
        // overloading.
        return GetWriterStatusCnt(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#GetWriterStatus(int)
     */
    public WriterStatus GetWriterStatus(int idx) throws VssException {
        return GetWriterStatus(ptr, idx);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetSelectedForRestore(byte[], int, java.lang.String, java.lang.String, boolean)
     */
    public void SetSelectedForRestore(byte[] writerId,
                                      int compType,
                                      String logicalPath,
                                      String compName,
                                      boolean selected) throws VssException {

        // Only compName and writerId are checked, so a null logicalPath is passed through. If
        // either checked value is null, NullPointerException is thrown before any native call.
        if (compName != null && writerId != null) {
            SetSelectedForRestore(ptr, writerId, compType, logicalPath, compName, selected);
        } else {
            throw new NullPointerException();
        }
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#PreRestore()
     */
    public void PreRestore() throws VssException {
        PreRestore(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#PostRestore()
     */
    public void PostRestore() throws VssException {
        PostRestore(ptr);
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#SetFileRestoreStatus(byte[], int, java.lang.String, java.lang.String, int)
     */
    public void SetFileRestoreStatus(byte[] writerId,
                                     int compType,
                                     String logicalPath,
                                     String compName,
                                     int status) throws VssException {
        // Same guard as SetSelectedForRestore. status is forwarded unchecked; the VSS_RS_
        // constants 0 to 3 are its declared values.
        if (compName != null && writerId != null) {
            SetFileRestoreStatus(ptr, writerId, compType, logicalPath, compName, status);
        } else {
            throw new NullPointerException();
        }
    }

    /* (non-Javadoc)
     * @see com.jalvelio.vss.VssBackupComponents#AddNewTarget(byte[], int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String)
     */
    public void AddNewTarget(byte[] writerId,
                             int compType,
                             String logicalPath,
                             String compName,
                             String path,
                             String fileSpec,
                             boolean recursive,
                             String alternatePath) throws VssException {

        // All eight values go to the native method in the order given, with no null checks, so a
        // null path, fileSpec or alternatePath reaches it as is.
        AddNewTarget(ptr, writerId, compType, logicalPath, compName, path, fileSpec, recursive, alternatePath);

    }

    // ****** native VSSBACKUPCOMPONENT methods ******
    private static native void AddNewTarget(long ptr,
                                            byte[] writerId,
                                            int compType,
                                            String logicalPath,
                                            String compName,
                                            String path,
                                            String fileSpec,
                                            boolean recursive,
                                            String alternatePath) throws VssException;

    private static native void SetFileRestoreStatus(long ptr,
                                                    byte[] writerId,
                                                    int compType,
                                                    String logicalPath,
                                                    String compName,
                                                    int status) throws VssException;

    private static native void SetSelectedForRestore(long ptr,
                                                     byte[] writerId,
                                                     int compType,
                                                     String logicalPath,
                                                     String compName,
                                                     boolean selected) throws VssException;

    /**
     * Both natives take ptr first, then the instance id, then the writer or class id. That order
     * is why the public wrappers above swap their arguments.
     */
    private static native void AddComponent(long ptr, byte[] instanceId, byte[] writerId, int type, String logicalPath, String compName)  throws VssException;

    private static native void SetBackupSucceeded(long ptr, byte[] instanceId, byte[] classId, int compType, String logicalPath, String compName, boolean succeeded) throws VssException;

    private static native WriterMetaData getWriterMetadata(long ptr, int idx) throws VssException;

    /**
     * From here through isVolumeSupported the natives are instance methods, unlike the static ones
     * before and after. setState, addToSnapshotSet, getSnapshotDevice and isVolumeSupported take
     * ptr as their last parameter.
     */
    private native void backupComplete(long ptr) throws VssException;

    private native void doSnapshotSet(long ptr) throws VssException;

    private native void initializeForBackup(long ptr) throws VssException;

    private native int getWriterMetadataCount(long ptr) throws VssException;

    private native void gatherWriterMetadata(long ptr) throws VssException;

    private native void abortBackup(long ptr) throws VssException;

    private native void prepareForBackup(long ptr) throws VssException;

    private native void startSnapshotSet(long ptr) throws VssException;

    private native void setState(boolean componentBased, boolean systemState, int backupType, long ptr) throws VssException;

    private native byte[] addToSnapshotSet(String volume, long ptr) throws VssException;

    private native String getSnapshotDevice(byte[] guid, long ptr) throws VssException;

    private native boolean isVolumeSupported(String volume, long ptr) throws VssException;

    /**
     * From here on the natives are static again and take ptr as their first parameter. Several
     * share their names with the public wrappers and differ only by that leading long.
     */
    private static native String SaveAsXml(long ptr)  throws VssException;

    private static native void LoadFromXML(long ptr, String xmlDoc)  throws VssException;

    private static native void GatherWriterStatusN(long ptr) throws VssException;

    private static native int GetWriterStatusCnt(long ptr) throws VssException;

    private static native int GetWriterComponentsCount(long ptr) throws VssException;

    private static native WriterComponents GetWriterComponents(long ptr, int idx) throws VssException;

    private static native void PreRestore(long ptr) throws VssException;

    private static native void PostRestore(long ptr) throws VssException;

    private static native WriterStatus GetWriterStatus(long ptr, int idx) throws VssException;

}
