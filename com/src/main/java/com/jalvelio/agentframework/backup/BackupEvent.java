/*
 * Event carrying a numeric backup phase id and the backup set it concerns, plus a lookup from id
 * to a readable name. The int constants are used as indexes into EVENT_NAMES, so each constant's
 * value must equal the position of its name in that array.
 */
package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.selection.BackupSetI;

import java.util.EventObject;

public class BackupEvent extends EventObject {
	private static final long serialVersionUID = 3221105019617802531L;

	/**
	 * Order matters here: entry i is the name for id i, so id 7 (CACHE_UPDATE_STOP) maps to
	 * BE_CACHE_UPDATE_STOP. A new id needs its name appended at the matching position.
	 */
	private static final String[] EVENT_NAMES = {
		"BE_THREAD_EXIT",
		"BE_BACKUP_START",
		"BE_BACKUP_END",
		"BE_TIME_WAIT_START",
		"BE_TIME_WAIT_STOP",
		"BE_TRANSFER_START",
		"BE_TRANSFER_STOP",
		"BE_CACHE_UPDATE_STOP",
		"BE_CACHE_UPDATE_START",
		"BE_USING_CURRENT_PROGRESS_START",
		"BE_USING_CURRENT_PROGRESS_STOP",
		"BE_OPENING_CONNECTION",
		"BE_CLOSING_CONNECTION",
		"BE_WAIT_RETRY",
		"BE_EPILOGUE",
		"BE_COMPRESSION_AND_PATCHING",
		"BE_RESTORE_START",
		"BE_RESTORE_TRANSFER_START",
		"BE_RESTORE_TRANSFER_END",
		"BE_RESTORE_END",
		"BE_BACKUP_PENULTIMATE_END",
		"BE_INDEXING",
		"BE_VSS_INITIALISED"
	};

	public static final int THREAD_EXIT = 0;
	public static final int BACKUP_START = 1;
	public static final int BACKUP_END = 2;
	public static final int TIME_WAIT_START = 3;
	public static final int TIME_WAIT_STOP = 4;
	public static final int TRANSFER_START = 5;
	public static final int TRANSFER_STOP = 6;
	public static final int CACHE_UPDATE_STOP = 7;
	public static final int CACHE_UPDATE_START = 8;
	public static final int USING_CURRENT_PROGRESS_START = 9;
	public static final int USING_CURRENT_PROGRESS_STOP = 10;
	public static final int OPENING_CONNECTION = 11;
	public static final int CLOSING_CONNECTION = 12;
	public static final int WAIT_RETRY = 13;
	public static final int EPILOGUE = 14;
	public static final int COMPRESSION_AND_PATCHING = 15;
	public static final int RESTORE_START = 16;
	public static final int RESTORE_TRANSFER_START = 17;
	public static final int RESTORE_TRANSFER_END = 18;
	public static final int RESTORE_END = 19;
	public static final int BACKUP_PENULTIMATE_END = 20;
	public static final int INDEXING = 21;
	public static final int VSS_INITIALISED = 22;

	/**
	 * Not checked against the constants: any int is accepted, and nameFor reports ids outside the
	 * table as BE_Unknown.
	 */
	protected final int m_iId;
	private final BackupSetI backupSet;

	/**
	 * EventObject's constructor throws IllegalArgumentException when source is null.
	 */
	public BackupEvent(Object source, int iId, BackupSetI backupSet) {
		super(source);
		this.m_iId = iId;
		this.backupSet = backupSet;
	}

	public int getId() {
		return this.m_iId;
	}

	/**
	 * The bounds check guards the array: ids of -1, or of 23 and above, return BE_Unknown instead
	 * of throwing ArrayIndexOutOfBoundsException.
	 */
	public static String nameFor(int iId) {
		return iId > -1 && iId < EVENT_NAMES.length
			? EVENT_NAMES[iId]
			: "BE_Unknown";
	}

	public BackupSetI getBackupSet() {
		return backupSet;
	}
}
