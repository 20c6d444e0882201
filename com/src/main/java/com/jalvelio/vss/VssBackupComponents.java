package com.jalvelio.vss;

/**
*
* Interface for VssBackupComponents class.<br>
* All methods correspond and must be called in specific order to the methods defined in
* the corresponding MS IVssBackupComponents interface.
*/
public interface VssBackupComponents extends VssEntity {


    /**
     * Starts the creation of a new shadow copy set.
     * @throws VssException
     */
    public void StartSnapshotSet() throws VssException;


    /**
     * Aborts the current backup operation.
     * @throws VssException
     */
    public void AbortBackup() throws VssException;


    /**
     * Sets the backup state to a non component based, bootable system state, full backup.
     * @throws VssException
     */
    public void SetState() throws VssException;


    /**
     * Sets the context for the creation of a shadow copy set.
     * Passing true for bootableSystemState affects how writers
     * respond when BackupComplete is called. Before responding
     * successfully, writers might verify that all databases are consistent.
     *
     * @param componentBased  true if component based snapshot shall be used
     * @param systemState  true if system state snapshot shall be used
     * @param backup_type  type of backup
     *
     * @throws VssException
     */
    public void SetState(boolean componentBased, boolean systemState, int backup_type) throws VssException;


    /**
     * Prepares the writers for the backup.
     * @throws VssException
     */
    public void PrepareForBackup() throws VssException;


    /**
     * Adds a volume to the shadow copy set.
     * @param volume scalar value that specifies a volume that is to be added to the shadow copy set.
     * @return a GUID that can be used to identify the volume at a later time
     * @throws VssException
     */
    public byte[] AddToSnapshotSet(String volume) throws VssException;


    /**
     * Gets the number of {@link WriterMetaData} objects on the provider.
     * @return number of writer metadata available
     * @throws VssException
     */
    public int GetWriterMetadataCount() throws VssException;


    /**
     * Gets the selected writer metadata object on the provider
     * @param idx the index of the writer metadata object to return.
     * @return writer metadata
     * @throws VssException
     */
    public WriterMetaData getWriterMetaData(int idx) throws VssException;
    /**
     * Gathers all writers that are loaded and not excluded.
     * @throws VssException
     */
    public void GatherWriterMetadata() throws VssException;


    /**
     * Reports whether the specified volume can be shadow copied.
     * Note A volume cannot be shadow copied for the following reasons:
     * - The caller is not a member of the Backup Operators or Administrators group.
     * - There is no volume underneath the specified volume name.
     * - A lessor storage device cannot be obtained.
     * - The storage device does not support shadow copies.
     * @param volume  volume's name to check
     * @return <b>true</b> if the volume can be shadow copied, otherwise <b>false</b>.
     * @throws VssException <b>E_OUTOFMEMORY</b> Out of memory<BR>
     * <b>VSS_E_BAD_STATE</b> yes VSS_ERROR_INVALID_VOLUME_PATHNAME: use \\\drive:\ pattern
     * VSS_ERROR_INVALID_ARG: pszPath is NULL
     */
    public boolean IsVolumeSupported(String volume) throws VssException;


    /**
     * Returns the device object corresponding to a volume in a shadow copy.
     * @param guid globally unique identifier
     * @return name of volume
     * @throws VssException
     */
    public String GetSnapshotDevice(byte[] guid) throws VssException;

    /**
     * Resets the VSS backup components (also referred to as a writer
     * components set) and erases all information gathered from the writers
     * or providers.
     * @throws VssException
     */
    public void InitializeForBackup() throws VssException;
    /**
     * Creates the shadow copy set. Before this method is called, all
     * participating VSS components should be notified.
     *
     * At the successful completion of this method, the volume shadow copies will
     * be complete, and the application can make periodic copies of the data to
     * the shadow copy volume.
     *
     * This method can take a long time to complete.
     * @throws VssException
     */
    public void DoSnapshotSet() throws VssException;
    /**
     * Sends a notification event of type VSS_BACKUP_COMPLETE to the writers.
     * @throws VssException
     */
    public void BackupComplete() throws VssException;


    /**
     *
     * Adds a component to the list of components that are backed up or restored.
     * @param metaData individual writer metadata object
     * @param comp make this component restorable.
     * @throws VssException
     */
    public void AddComponent(WriterMetaData metaData, WMComponent comp) throws VssException;


    /**
     *
     * Add a component to the list of components that are backed up or restored.
     * @param writerId unique writer id
     * @param instanceId unique writer instance id
     * @param type type of component
     * @param logicalPath logical path of component.
     * @param compName component name
     * @throws VssException
     */
    public void AddComponent(final byte[] writerId, final byte[] instanceId, int type, String logicalPath, String compName) throws VssException;


    /**
     * Sets the status of the last backup attempt for the specified cluster component.
     *
     *
     * @param classId class id
     * @param instanceId instance id
     * @param compType type of component
     * @param logicalPath logical path of component.
     * @param compName component name
     * @param succeeded true if the backup succeeded, false otherwise.
     * @throws VssException
     *
     */
    public void SetBackupSucceeded(final byte[] classId, final byte[] instanceId, int compType, String logicalPath, String compName, boolean succeeded) throws VssException;


    /**
     * Sets the status of the last backup attempt for a specific writer component.
     * Note:
     * If the writer reported restore metadata during PrepareForBackup, the backup
     * components document must contain each component that was reported by
     * PrepareForBackup. If the backup components document does not contain a
     * component, IsPartialFileSupported will behave as though their value were set
     * to false.
     * @param metaData
     * @param comp
     * @param succeeded true if the backup succeeded, false otherwise.
     * @throws VssException
     */
    public void SetBackupSucceeded(WriterMetaData metaData, WMComponent comp, boolean succeeded) throws VssException;

    /**
     * Saves the VssBackupComponents to XML.<br>
     * <b>Note</b>
     * The backup components document should contain information on
     * components that are being backed up. You should reserve 50K per component
     * to store information about each component. Components are identified by a
     * writer components element. The format of this xml is described by
     * {@link WriterComponents}
     *
     * @return Upon successful completion, the method returns the backup components document.
     * @throws VssException <br>
     * <b>VSS_ERROR_BAD_XML_DOCUMENT</b> The XML document was badly constructed<br>
     * <b>E_ACCESSDENIED</b>     Caller does not have sufficient backup privileges or is not an Administrator member.<br>
     * <b>E_UNEXPECTED</b>       A provider meets at least one of the following criteria:<br>
     * It has a zero length provider version string. <br>
     * It contains a GUID associated with an unregistered provider of volume shadow copy service.<br>
     * <b>E_OUTOFMEM</b>         Out of memory.<br>
     * <b>E_POINTER</b>          ppwszDocument is NULL.<br>
     *
     */
    public String ToXml() throws VssException;

    //Backup Resore API

    /**
     * Replacement for Initialize so writers get notified that we are going through the restore
     * process.
     *
     * @param xmlDoc generated using {@link #ToXml()}
     * @throws VssException <br>
     * <b>VSS_ERROR_BAD_XML_DOCUMENT</b> The XML document was badly constructed.<br>
     */
    public void InitializeForRestore(String xmlDoc) throws VssException;


    /**
     * Get the writer components count<br>
     * @return number of writer components
     * @throws VssException
     */
    public int GetWriterComponentsCnt() throws VssException;


    /**
     * get a group of components that belong to this writer.
     * @param idx
     * @return writer components or null in case <b>idx</b> referes to non existing writer object
     */
    public WriterComponents GetWriterComponents(int idx) throws VssException;


    /**
     * get writer status. Check status for each of the writers used.<br>
     * The method asks each writer by sending an asynchronous event of type<br>
     * <b>VSS_PE_BACKUP_IDENTIFY.</b><br>
     * If failure is returned call this method again and if still fails
     * then restore may will fail.<br>
     * This method works with force refresh options and is safe to call multiple times.
     *
     * @throws VssException
     */
    public void GatherWriterStatus() throws VssException;
    /**
     *
     * An application calls the GetWriterStatusCount method after calling the
     * GatherWriterStatus method to determine the number of components.
     *
     * @return number of writers status
     */
    public int GetWriterStatusCnt() throws VssException;


    /**
     * Get writer status
     * @param idx
     * @return writer status or null in case <b>idx</b> referes to non existing writer status
     * @throws VssException
     */
    public WriterStatus GetWriterStatus(int idx) throws VssException;


    /**
     * Identifies specific components to restore.<br>
     * This method must be called for each selected component otherwise
     * restore operation will fail for that component.
     *
     * @param writerId writer identifier
     * @param compType component type
     * @param logicalPath logical path of component
     * @param compName component name
     * @param selected true if this component is eligible for restore
     *
     * @throws VssException
     */
    public void SetSelectedForRestore(byte[] writerId,
                                      int compType,
                                      String logicalPath,
                                      String compName,
                                      boolean selected) throws VssException;


    /**
     * Notifies writers that are included in the restore set that a restore operation is about to occur.<br>
     * This method performs the following tasks:<br>
     * 1. Calculates restore targets<br>
     * 2. Sends VSS_PE_PRE_RESTORE to all writers in the list of components selected for restore<br>
     * <br>
     * <b>Short Sequence</b><br>
     * 1. SetSelectedForRestore<br>
     * 2. SetRestoreState<br>
     * 3. GatherWriterStatus<br>
     * 4. PreRestore<br>
     *
     * @throws VssException
     */
    public void PreRestore() throws VssException;


    /**
     * Notifies writers that are included in the restore set that the data has been restored.
     * It also performs the following tasks:
     * 1. S_OK if the restore operation was successful for the given component; or E_FAIL if
     * the restore failed for the component.
     * 2. Restores registry keys that were added for the component by the
     * AddRestoreSubcomponent method. If the required (application) registry subkey is not
     * available, this method fails.
     * 3. Performs the necessary registry operations if the registry keys were
     * excluded previously by excluding all subcomponents for the writer.
     * <br>
     *
     * Short Sequence<br>
     * 1. CopyFiles<br>
     * 2. SetFileRestoreStatus for each component<br>
     * 3. PostRestore<br>
     *
     *
     * @throws VssException
     */
    public void PostRestore() throws VssException;


    /**
     * Indicates whether a file restore was successful.<br>
     * Before this method is called an operation such as <b>CopyFiles</b> should have been
     * called.
     *
     * @param writerId writer identifier
     * @param compType component type
     * @param logicalPath logical path of component
     * @param compName component name
     * @param status possible values are one {@link BackupComponents#VSS_RS_UNDEFINED}, {@link BackupComponents#VSS_RS_NONE}, {@link BackupComponents#VSS_RS_ALL}, {@link BackupComponents#VSS_RS_FAILED}
     *
     * @throws VssException
     */
    public void SetFileRestoreStatus(byte[] writerId,
                                     int compType,
                                     String logicalPath,
                                     String compName,
                                     int status) throws VssException;


    /**
     * specifies a target location for a component or file during a restore operation.<br>
     * The method replays the redirection information through all the writers for the specified component.<br>
     * When all the writers have processed the new target, this method remaps the information on the files contained in the component.
     *
     *
     * @param writerId writer identifier
     * @param compType component type
     * @param logicalPath logical path of component
     * @param compName component name
     * @param path
     * @param fileSpec
     * @param recursive
     * @param alternatePath
     *
     * @throws VssException
     */
    public void AddNewTarget(byte[] writerId,
                             int compType,
                             String logicalPath,
                             String compName,
                             String path,
                             String fileSpec,
                             boolean recursive,
                             String alternatePath) throws VssException;
}
