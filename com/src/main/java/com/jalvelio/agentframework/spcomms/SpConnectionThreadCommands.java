/*
 * Holds byte command codes 0 to 14, with 4 unused, as constants in a class that has no state or
 * behaviour.
 */
package com.jalvelio.agentframework.spcomms;

public class SpConnectionThreadCommands {
	public final static byte
			TXF_INDEX_AND_REMAINING_PAYLOAD_COMMAND = 0,
			VERIFY_USER_COMMAND = 1,
	NEW_GROUPUSER_COMMAND = 2,
	RESTORE_DATE_COMMAND = 3,
	GET_ARC_DIR_COMMAND=5,
	GET_ARC_FILES_COMMAND = 6,
	PASSWORD_CHANGE_COMMAND=7,
			SEARCH_COMMAND = 8,
			KEY_CHANGE_COMMAND = 9,
			NS_CHECK_COMMAND = 10,
	NOTIFY_FAILED_BACKUP = 11,
	PUSH_RESTORE = 12,
	SPEED_TEST = 13,
			BACKUPSET_DATES_COMMAND = 14;

}
