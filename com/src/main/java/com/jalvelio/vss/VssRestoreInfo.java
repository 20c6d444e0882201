package com.jalvelio.vss;

/**
 * Restore information of a writer: restore method, writer restore method,
 * service, user procedure, reboot requirement and number of alternate
 * location mappings.
 */

public class VssRestoreInfo {

	/**
	 * RME_ values run 0 to 8 and are the values getRestoreMethod returns.
	 */
	public  static final int RME_UNDEFINED=0;
	/*
	 * Restore only if the file does not already exist.
	 */
	public  static final int RME_RESTORE_IF_NOT_THERE=1;
	/*
	 * Restore if the file can be replaced.
	 */
	public  static final int RME_RESTORE_IF_CAN_REPLACE=2;

	/*
	 * Stop the service, restore, then start the service.
	 */
	public  static final int RME_STOP_RESTORE_START=3;
	/*
	 * Restore to an alternate location.
	 */
	public  static final int RME_RESTORE_TO_ALTERNATE_LOCATION=4;
	/**
	 * Restore at reboot.
	 */
	public  static final int RME_RESTORE_AT_REBOOT=5;
	public  static final int RME_RESTORE_AT_REBOOT_IF_CANNOT_REPLACE=6;
	public  static final int RME_CUSTOM=7;
	public  static final int RME_RESTORE_STOP_START=8;

	/*
	 * Writer restore methods.
	 */
	public  static final int WRE_UNDEFINED=0;
	/**
	 * WRE_ values run 0 to 3 and are a separate set from the RME_ values, even where the numbers
	 * overlap.
	 */
	public  static final int WRE_NEVER=1;
	public  static final int WRE_IF_REPLACE_FAILS=2;
	public  static final int WRE_ALWAYS=3;

	private int restoreMethod;
	private int writerRestore;
	private  String service;
	private  String userProcedure;
	private boolean rebootRequired;
	private int alternateMappings;


	/**
	 * Private and never called from Java, so every field is set only here.
	 */
	private VssRestoreInfo(final int rMeth, final String service,
			final int writerR,
			final boolean rbtReq, final String procedure,
			final int mappings){
		rebootRequired=rbtReq;
		restoreMethod=rMeth;
		writerRestore=writerR;
		this.service= service;
		userProcedure= procedure;
		// The count of alternate location mappings only; the mappings themselves are not held
		// here.
		alternateMappings=mappings;
	}

	// VssRestoreInfo is not constructed from the java side.



	/**
	 * How the backup should be restored, one of the RME_ values.
	 *
	 * @return Returns restore method.
	 */
	public int getRestoreMethod() {
		return restoreMethod;
	}

	/**
	 * Restore method defined by the writer, one of the WRE_ values.
	 * 
	 * @return the Writer Restore Method
	 */
	public  int getWriterRestore() {
		return writerRestore;
	}

	/**
	 * The service to stop or start.
	 *
	 * @return the service name
	 */
	public  String getService() {
		return service;
	}
	/**
	 * 
	 * @return user procedure
	 */
	public  String getUserProcedure() {
		return userProcedure;
	}

	/*
	 * Whether a reboot is required after the restore.
	 */
	public  boolean isRebootRequired() {
		return rebootRequired;
	}

	/**
	 * @return the number of alternate location mappings for this method
	 */
	public int getAlternateMappings() {
		return this.alternateMappings;
	}

	@Override
	public String toString() {
		String retValue="" ;

		// Null strings print as "null"; the method codes are printed as raw numbers.
		retValue=retValue+"Service:"+service +
				" Procedure:" +userProcedure+
				" Reboot required:" + rebootRequired+
				" alternate mappings:" + alternateMappings+
				" restoreMethod:" + restoreMethod+
				" writerRestore:" + writerRestore;

		return retValue;
	}





}
