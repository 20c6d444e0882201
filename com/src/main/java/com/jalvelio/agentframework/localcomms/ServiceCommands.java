package com.jalvelio.agentframework.localcomms;

/**
 * Command codes are compared by value, so each value must stay unique. They are not contiguous:
 * 24, 26 to 32, 35 to 64 and 69 to 98 are unassigned here.
 */
public interface ServiceCommands {
	public static final int BACKUP_NOW                        = 1;
	public static final int GET_CURRENT_MESSAGE               = 2;
	public static final int GET_MESSAGE                       = 3;
	public static final int CANCEL_TASK                       = 4;    // If there is a task running, cancel it
	public static final int GET_PROGRESS_MAX                  = 5;
	public static final int GET_PROGRESS_VAL                  = 6;
	public static final int GET_TASK_ID                       = 7;    // The task currently running
	public static final int GET_LAST_BACKUP_MESSAGE           = 8;    // Gets the last backup message
	public static final int GET_PROGRESS_MESSAGE              = 9;    // The current status message
	public static final int GET_PROGRESS_MESSAGE_COUNT        = 10;   // The number of progress messages
	public static final int GET_CURRENT_PROGRESS_MAX          = 11;
	public static final int GET_CURRENT_PROGRESS_VAL          = 12;
	public static final int STOP_SERVICE                      = 13;   // Stop the service
	public static final int STOP_RPC_SERVER                   = 14;   // Stop the RPC server
	public static final int START_RPC_SERVER                  = 15;   // Start the RPC server
	public static final int GET_TRANSACTION_STATE             = 16;   // If there is a transaction currently happening, get the state
	public static final int GET_CLIENT_TYPE                   = 17;   // The client type for this agent
	public static final int GET_BACKUP_SETS                   = 18;   // Get the list of the backup sets
	public static final int GET_ACTIVE_BACKUP_SET             = 19;   // The active backup set
	public static final int GET_NEXT_BACKUP                   = 20;   // Gets the next scheduled backup time
	public static final int PAUSE_AUTO_UPDATE                 = 21;   // Pause the auto update
	public static final int CONTINUE_AUTO_UPDATE              = 22;   // Continue the auto update
	public static final int CANCEL_AUTO_UPDATE                = 23;   // Cancel the auto update in progress
	public static final int GET_RUNNER_MESSAGE                = 25;   // Gets the message from the runner
	/**
	 * Uses 33, outside the 1 to 25 run used by the earlier commands.
	 */
	public static final int BACKUP_BACKUPSET_BY_NUMBER         = 33;    // Runs the backup using the backup set with the given number
	public static final int GET_VERSION                       = 34;
	public static final int BACKUP_BACKUPSET_BY_GUID          = 65;   // Runs backup
	public static final int GET_USER_SETTING                  = 66;
	public static final int SET_USER_SETTING                  = 67;
	public static final int BACKUP_BACKUPSET_BY_GUID_WITH_FEEDBACK  = 68;
	/**
	 * BYE stays at 99, apart from the other codes.
	 */
	public static final int BYE                               = 99;
	/**
	 * Text command words. MONITOR is upper case while the rest are lower case, so any
	 * case-sensitive match must use them exactly as written.
	 */
	public static final String MONITOR          = "MONITOR";
	public static final String HELP             = "help";
	public static final String EXIT             = "exit";
	public static final String NODE             = "node";
	public static final String SAVE             = "save";
	public static final String CHDIR            = "cd";
	public static final String LS               = "ls";
	public static final String FILES            = "files";
	public static final String BACKUP           = "backup";
	public static final String CANCEL           = "cancel";
	public static final String STAT  			= "stat";
	public static final String STOP             = "stop";

}
