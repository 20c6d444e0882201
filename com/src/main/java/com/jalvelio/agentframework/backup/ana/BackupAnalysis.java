/*
 * Maps SpConnectionI's result codes to localized report text. getReportStringForError asks
 * getReportKeyForError for a resource key and reads that key from the current locale's report
 * resources. A code with no key falls back to the general error text with the code appended in
 * parentheses. The class keeps no state and cannot be instantiated.
 */
package com.jalvelio.agentframework.backup.ana;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.spcomms.SpConnectionI;

/**
 * Turns the result codes of an SpConnectionI into report text.
 */
public class BackupAnalysis {

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private BackupAnalysis() {
	}

	/**
	 * Report text for one of the negative SpConnectionI result codes, read from the report
	 * messages. An unknown code gives the general error text followed by the code, e.g.
	 * "General error (-99)".
	 */
	public static String getReportStringForError(int code) {
		// A null key means the switch had no case for this code.
		String key = getReportKeyForError(code);
		if (key == null) {
			// GENERAL_ERROR itself maps to this same key without the suffix, so only unknown codes
			// show a number: GENERAL_ERROR gives "General error", while -99 gives "General error
			// (-99)".
			return AppLocale.getCurrent().getReportRes().getString("B_A_General_error") + " (" + code + ")";
		}
		return AppLocale.getCurrent().getReportRes().getString(key);
	}

	/**
	 * Each case pairs an SpConnectionI constant with a key that starts with "B_A_". Case labels
	 * must be distinct compile-time constants, so two codes with the same value would not compile
	 * here.
	 */
	private static String getReportKeyForError(int code) {
		switch (code) {
			case SpConnectionI.SERVER_NOT_FOUND: return "B_A_Server_not_found";
			case SpConnectionI.SOCKET_ERROR: return "B_A_Socket_error";
			case SpConnectionI.BAD_RESPONSE: return "B_A_Bad_response";
			case SpConnectionI.TIMEOUT_ERROR: return "B_A_Timeout_error";
			case SpConnectionI.LOGIN_ERROR: return "B_A_Login_error";
			case SpConnectionI.COMMS_ERRORS: return "B_A_Comms_errors";
			case SpConnectionI.CONNECTION_ERROR: return "B_A_Connection_error";
			case SpConnectionI.CON_PROPERTIES: return "B_A_Connection_properties";
			case SpConnectionI.INVALID_DIALUP_SETTINGS: return "B_A_Invalid_dialup_settings";
			case SpConnectionI.RAS_NOT_AVAILABLE: return "B_A_Ras_not_available";
			case SpConnectionI.DISCONNECTED: return "B_A_Disconnected";
			case SpConnectionI.INTERRUPTED: return "B_A_Interrupted";
			case SpConnectionI.USER_NAME_EXISTS: return "B_A_User_name_exists";
			case SpConnectionI.WRONG_PASSWORD: return "B_A_Wrong_password";
			case SpConnectionI.CRYPT_ERROR: return "B_A_Crypt_error";
			case SpConnectionI.NO_ANSWER: return "B_A_No_answer";
			case SpConnectionI.CALC_CRC_ERROR: return "B_A_Calc_crc_error";
			case SpConnectionI.NEW_VERSION_RESTART: return "B_A_New_version_restart";
			case SpConnectionI.PATCH_ERROR: return "B_A_Patch_error";
			case SpConnectionI.FILE_NOT_FOUND_OR_ACCESS_DENIED_ERROR: return "B_A_File_not_found_or_access_denied";
			case SpConnectionI.ENCRYPTION_STARTUP: return "B_A_Encryption_startup";
			case SpConnectionI.BACKUP_FILE: return "B_A_Backup_file";
			case SpConnectionI.UNKNOWN_HOST: return "B_A_Unknown_host";
			case SpConnectionI.SERVER_ERROR: return "B_A_Server_error";
			case SpConnectionI.BACKUP_LIMIT: return "B_A_Backup_limit";
			case SpConnectionI.NO_MORE_USERS: return "B_A_No_more_users";
			case SpConnectionI.CRL_ERROR: return "B_A_Crl_error";
			case SpConnectionI.SSL_ERROR: return "B_A_Ssl_error";
			case SpConnectionI.ERROR_HANDLED: return "B_A_Error_handled";
			case SpConnectionI.GENERAL_ERROR: return "B_A_General_error";
			case SpConnectionI.DB_ERROR: return "B_A_Db_error";
			case SpConnectionI.NO_MORE_LICENSES: return "B_A_No_more_licenses";
			case SpConnectionI.OUT_OF_MEMORY: return "B_A_Out_of_memory";
			// null rather than an empty string, so the caller can tell an unknown code apart and
			// append the number.
			default: return null;
		}
	}
}
