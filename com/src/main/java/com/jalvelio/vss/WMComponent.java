package com.jalvelio.vss;

/**
 * A component described in writer metadata.
 */
public class WMComponent extends VssBase {
	/**
	 * Values returned by GetType.
	 */
	public static final int UNDEFINED = 0;
	/* This is the database back up type. */
	public static final int DATABASE = 1;
	/* This is the file group back up type. */
	public static final int FILEGROUP = 2;



	/**
	 * A separate set, 1 to 3, that shares numbers with DATABASE and FILEGROUP, so the two sets
	 * must not be compared with each other.
	 */
	public static final int  BACKUP_RECOVERY=1;

	public static final int APP_ROLLBACK_RECOVERY = 2;
	public static final int  NOT_SYSTEM_STATE=3;


	private int fileCount;
	private String caption;
	private String componentName;
	private String logicalPath;
	private int type;
	private boolean restoreMetadata;
	private boolean selectable;
	private boolean selectableForRestore;
	private int flags;
	private int logfileCount;

	private int databaseCount;

	private int dependencyCount;

	/**
	 * n is not range-checked here; GetFileCount gives the number of files.
	 */
	public FileDescriptor GetFile(final int n) {
		return getFile(ptr,n);
	}

	/**
	 * n is not range-checked; getLogfileCount gives the number of log files.
	 */
	public FileDescriptor GetDatabaseLogFile(final int n) {
		return getDatabaseLogFile( ptr, n);
	}

	/**
	 * n is not range-checked; GetDatabaseCount gives the number of database files.
	 */
	public FileDescriptor GetDatabaseFile(final int n) {
		return getDatabaseFile( ptr, n);
	}

	private WMComponent(final long p) {
		// ptr must be set before getInfo runs, because getInfo reads the handle to fill the
		// fields.
		super(p);
		// Fills the fields from native code.
		getInfo(ptr);
	}
	/**
	 * Package-private, so callers in this package can pass the handle on without owning it.
	 */
	long getPtr() {
		return ptr;
	}

	/**
	 * Get number of FileDescriptor bound to this component.
	 */
	public int GetFileCount() {
		// The cached value set by getInfo at construction; it does not change after that.
		return fileCount;
	}


	/**
	 * A user friendly name by which this component can be shown in UI.
	 */

	public String GetCaption() {
		return caption;
	}

	/**
	 * The name of the component.
	 */
	public String GetComponentName() {
		return componentName;
	}




	/**
	 * The logical path of the component.
	 */
	public String GetLogicalPath() {
		return logicalPath;
	}

	/**
	 * The component type: DATABASE, FILEGROUP or UNDEFINED.
	 */
	public int GetType() {
		return type;
	}

	/**
	 * Returns true if component has restore metadata associated with.
	 */
	public boolean hasRestoreMetadata() {
		return restoreMetadata;
	}

	/**
	 * Returns true if the component is selectable for backup.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Returns true if the component can be individually selected when restoring.
	 */
	public boolean isSelectableForRestore() {
		return selectableForRestore;
	}

	/**
	 * Component flags.
	 */
	public int getFlags()  {
		return flags;
	}



	/**
	 * Returns how many log files belong to this component.
	 */
	public int getLogfileCount() {
		return logfileCount;
	}

	/**
	 * Returns number of dependencies of this component.
	 */
	public int GetDependencyCount() {
		return dependencyCount;
	}

	/**
	 * Returns number of databases.
	 */
	public int GetDatabaseCount() {
		return databaseCount;
	}


	private static native FileDescriptor getFile(long ptr, int n);

	private static native FileDescriptor getDatabaseLogFile(long ptr, int n);

	private static native FileDescriptor getDatabaseFile(long ptr, int n);


	/**
	 * Writes this object's private fields; Java code never assigns them.
	 */
	private native void getInfo(long ptr );



	@Override
	public String toString() {
		String result =
				"name="+componentName+
				" caption=" + caption+
				" type=" + type+
				" flags=" + flags +
				" fileCount=" +  fileCount+
				" logFiles=" + logfileCount+
				" dataBaseCount=" + databaseCount +
				" logicalPath="+ logicalPath+
				" selectable=" +selectable+
				" selectableForRestore=" +selectableForRestore+
				" hasRestoreMetadata=" + restoreMetadata+
				" dependencyCnt=" +dependencyCount;

		return result;
	}
}
