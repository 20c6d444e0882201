/*
 * Enumerates each outcome of account detail validation, pairing each with a numeric code and a
 * readable message. VALIDATED is the only success value; each other value names one field and one
 * way it failed.
 */
package com.jalvelio.agentframework.account;

public enum AccountDetailsValidationResponse {
	VALIDATED(0, "Details validated"),
	SERVER_NAME_NULL(1, "Server name is not specified"),
	SERVER_NAME_SHORT(2, "Server name is too short"),
	SERVER_NAME_LONG(3, "Server name is too long"),
	GROUP_NAME_NULL(4, "Group name is not specified"),
	GROUP_NAME_SHORT(5, "Group name is too short"),
	GROUP_NAME_LONG(6, "Group name is too long"),
	GROUP_KEY_NULL(7, "Group key is not specified"),
	GROUP_KEY_SHORT(8, "Group key is too short"),
	GROUP_KEY_LONG(9, "Group key is too long"),
	ACCOUNT_NAME_NULL(10, "Account name is not specified"),
	ACCOUNT_NAME_SHORT(11, "Account name is too short"),
	ACCOUNT_NAME_LONG(12, "Account name is too long"),
	ACCOUNT_PASSWORD_NULL(13, "Account password is not specified"),
	ACCOUNT_PASSWORD_SHORT(14, "Account password is too short"),
	ACCOUNT_PASSWORD_LONG(15, "Account password is too long"),
	ACCOUNT_KEY_NULL(16, "Account key is not specified"),
	ACCOUNT_KEY_SHORT(17, "Account key is too short"),
	ACCOUNT_KEY_LONG(18, "Account key is too long");

	/**
	 * Codes run from 0 upward in declaration order, three per field in the order null, short,
	 * long, and the fields follow the same order in which validate checks them.
	 */
	private final int code;
	private final String message;

	private AccountDetailsValidationResponse(int iCode, String sMessage) {
		this.code = iCode;
		this.message = sMessage;
	}

	public String getMessage() {
		return this.message;
	}

	public int getCode() {
		return this.code;
	}
}
