package com.jalvelio.agentframework.tasks.dto;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.jalvelio.agentframework.tasks.dto package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.jalvelio.agentframework.tasks.dto
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TaskLogPage }
     * 
     */
    public TaskLogPage createTaskLogPage() {
        // Each method returns a new, empty instance. Fields are null, 0 or false, and lists are
        // created on first access.
        return new TaskLogPage();
    }

    /**
     * Create an instance of {@link TaskLogEntry }
     * 
     */
    public TaskLogEntry createTaskLogEntry() {
        return new TaskLogEntry();
    }

    /**
     * Create an instance of {@link LargestScanItems }
     * 
     */
    public LargestScanItems createLargestScanItems() {
        return new LargestScanItems();
    }

    /**
     * Create an instance of {@link ScanItemInfo }
     * 
     */
    public ScanItemInfo createScanItemInfo() {
        return new ScanItemInfo();
    }

    /**
     * Create an instance of {@link TaskStatusList }
     * 
     */
    public TaskStatusList createTaskStatusList() {
        return new TaskStatusList();
    }

    /**
     * Create an instance of {@link TaskStatusListEntry }
     * 
     */
    public TaskStatusListEntry createTaskStatusListEntry() {
        return new TaskStatusListEntry();
    }

    /**
     * Create an instance of {@link Health }
     * 
     */
    public Health createHealth() {
        return new Health();
    }

    /**
     * Create an instance of {@link HealthCheckSuccess }
     * 
     */
    public HealthCheckSuccess createHealthCheckSuccess() {
        // Start and end time start as null, and both are required attributes; set them before
        // marshalling or the output fails the schema.
        return new HealthCheckSuccess();
    }

    /**
     * Create an instance of {@link TaskResult }
     * 
     */
    public TaskResult createTaskResult() {
        return new TaskResult();
    }

    /**
     * Create an instance of {@link TaskErrorResult }
     * 
     */
    public TaskErrorResult createTaskErrorResult() {
        return new TaskErrorResult();
    }

    /**
     * Create an instance of {@link IndexEntry }
     * 
     */
    public IndexEntry createIndexEntry() {
        // A new entry has id 0 and a null path.
        return new IndexEntry();
    }

    /**
     * Create an instance of {@link TaskStatus }
     * 
     */
    public TaskStatus createTaskStatus() {
        return new TaskStatus();
    }

    /**
     * Create an instance of {@link TaskStatusQueued }
     * 
     */
    public TaskStatusQueued createTaskStatusQueued() {
        return new TaskStatusQueued();
    }

    /**
     * Create an instance of {@link TaskStatusActive }
     * 
     */
    public TaskStatusActive createTaskStatusActive() {
        return new TaskStatusActive();
    }

    /**
     * Create an instance of {@link TaskStatusCompleted }
     * 
     */
    public TaskStatusCompleted createTaskStatusCompleted() {
        return new TaskStatusCompleted();
    }

    /**
     * Create an instance of {@link IndexStream }
     * 
     */
    public IndexStream createIndexStream() {
        // JAXBContext finds classes in this package through this @XmlRegistry factory. A result
        // class with no create method here may be unknown to a context built from the package
        // name.
        return new IndexStream();
    }

    /**
     * Create an instance of {@link GetBackupDatesSuccess }
     * 
     */
    public GetBackupDatesSuccess createGetBackupDatesSuccess() {
        return new GetBackupDatesSuccess();
    }

    /**
     * Create an instance of {@link CreateAccountSuccess }
     * 
     */
    public CreateAccountSuccess createCreateAccountSuccess() {
        return new CreateAccountSuccess();
    }

    /**
     * Create an instance of {@link ConnectionHealth }
     * 
     */
    public ConnectionHealth createConnectionHealth() {
        return new ConnectionHealth();
    }

    /**
     * Create an instance of {@link DownloadBackupIndexSuccess }
     * 
     */
    public DownloadBackupIndexSuccess createDownloadBackupIndexSuccess() {
        return new DownloadBackupIndexSuccess();
    }

    /**
     * Create an instance of {@link TaskProgress }
     * 
     */
    public TaskProgress createTaskProgress() {
        return new TaskProgress();
    }

    /**
     * Create an instance of {@link Profile }
     * 
     */
    public Profile createProfile() {
        return new Profile();
    }

    /**
     * Create an instance of {@link MemoryHealth }
     * 
     */
    public MemoryHealth createMemoryHealth() {
        // A new instance has every value at 0, which marshals as six explicit zeros rather than
        // absent attributes.
        return new MemoryHealth();
    }

    /**
     * Create an instance of {@link ReconnectAccountSuccess }
     * 
     */
    public ReconnectAccountSuccess createReconnectAccountSuccess() {
        return new ReconnectAccountSuccess();
    }

    /**
     * Create an instance of {@link ConnectionSpeedHealth }
     * 
     */
    public ConnectionSpeedHealth createConnectionSpeedHealth() {
        return new ConnectionSpeedHealth();
    }

    /**
     * Create an instance of {@link SearchSuccess }
     * 
     */
    public SearchSuccess createSearchSuccess() {
        return new SearchSuccess();
    }

    /**
     * Create an instance of {@link DiskUsageHealth }
     * 
     */
    public DiskUsageHealth createDiskUsageHealth() {
        return new DiskUsageHealth();
    }

    /**
     * Create an instance of {@link GenericServiceTaskSuccess }
     * 
     */
    public GenericServiceTaskSuccess createGenericServiceTaskSuccess() {
        return new GenericServiceTaskSuccess();
    }

    /**
     * Create an instance of {@link ChangeAccountPasswordSuccess }
     * 
     */
    public ChangeAccountPasswordSuccess createChangeAccountPasswordSuccess() {
        return new ChangeAccountPasswordSuccess();
    }

    /**
     * Create an instance of {@link KeyValuePair }
     * 
     */
    public KeyValuePair createKeyValuePair() {
        // Setting elements in Profile use this type.
        return new KeyValuePair();
    }

    /**
     * Create an instance of {@link DataSelectedHealth }
     * 
     */
    public DataSelectedHealth createDataSelectedHealth() {
        return new DataSelectedHealth();
    }

    /**
     * Create an instance of {@link RetrieveSettingsSuccess }
     * 
     */
    public RetrieveSettingsSuccess createRetrieveSettingsSuccess() {
        // The Profile element is optional and starts null. The required string attributes also
        // start null.
        return new RetrieveSettingsSuccess();
    }

    /**
     * Create an instance of {@link ServiceRightsHealth }
     * 
     */
    public ServiceRightsHealth createServiceRightsHealth() {
        // Both Permissions and WriteAccess start null although the schema requires them.
        return new ServiceRightsHealth();
    }

    /**
     * Create an instance of {@link ChangeAccessControlLevelSuccess }
     * 
     */
    public ChangeAccessControlLevelSuccess createChangeAccessControlLevelSuccess() {
        return new ChangeAccessControlLevelSuccess();
    }

    /**
     * Create an instance of {@link ServiceWriteAccessHealth }
     * 
     */
    public ServiceWriteAccessHealth createServiceWriteAccessHealth() {
        return new ServiceWriteAccessHealth();
    }

    /**
     * Create an instance of {@link ChangeEncryptionKeySuccess }
     * 
     */
    public ChangeEncryptionKeySuccess createChangeEncryptionKeySuccess() {
        return new ChangeEncryptionKeySuccess();
    }

    /**
     * Create an instance of {@link SizeCalcSuccess }
     * 
     */
    public SizeCalcSuccess createSizeCalcSuccess() {
        return new SizeCalcSuccess();
    }

    /**
     * Create an instance of {@link ServicePermissionsHealth }
     * 
     */
    public ServicePermissionsHealth createServicePermissionsHealth() {
        // All four required strings start null.
        return new ServicePermissionsHealth();
    }

}
