/*
 * Checks account connection details against the length bounds in AccountConstraints, one field at
 * a time, and reports the first failure as a response value. The combined validate runs the
 * single-field checks in a fixed order: server name, group name, optional group key, account name,
 * password, key. It returns at the first result other than VALIDATED. Each single-field check
 * tests for null, then too short, then too long, so any input maps to exactly one response.
 */
package com.jalvelio.agentframework.account;

public class AccountDetailsValidation {

	/**
	 * Validates every field including the group key, the same as calling the longer overload with
	 * bValidateCreateKey set to true.
	 */
	public static AccountDetailsValidationResponse validate(
		String sServerName, String sGroup, String sGroupKey, String sUser, String sPass, String sKey
	) {
		return validate(sServerName, sGroup, sGroupKey, sUser, sPass, sKey, true);
	}

	public static AccountDetailsValidationResponse validate(String sServerName, String sGroup,
			String sGroupKey, String sUser, String sPass, String sKey, boolean bValidateCreateKey) {
		// This order decides which error a caller sees when several fields are bad: a null server
		// name together with a short password reports SERVER_NAME_NULL.
		AccountDetailsValidationResponse returned = validateServerName(sServerName);
		if (returned != AccountDetailsValidationResponse.VALIDATED) {
			return returned;
		}
		returned = validateGroupName(sGroup);
		if (returned != AccountDetailsValidationResponse.VALIDATED) {
			return returned;
		}
		// When bValidateCreateKey is false, sGroupKey is never inspected, so it may be null.
		if (bValidateCreateKey) {
			returned = validateGroupKey(sGroupKey);
			if (returned != AccountDetailsValidationResponse.VALIDATED) {
				return returned;
			}
		}
		returned = validateAccountName(sUser);
		if (returned != AccountDetailsValidationResponse.VALIDATED) {
			return returned;
		}
		returned = validateAccountPassword(sPass);
		if (returned != AccountDetailsValidationResponse.VALIDATED) {
			return returned;
		}
		returned = validateAccountKey(sKey);
		if (returned != AccountDetailsValidationResponse.VALIDATED) {
			return returned;
		}
		return AccountDetailsValidationResponse.VALIDATED;
	}

	/**
	 * Both bounds are inclusive: with bounds 2 and 200, a 1-character name gives
	 * SERVER_NAME_SHORT, 2 or 200 characters give VALIDATED, and 201 gives SERVER_NAME_LONG.
	 * Length is counted in UTF-16 chars, as String.length counts them.
	 */
	public static AccountDetailsValidationResponse validateServerName(String sServerName) {
		return sServerName == null ? AccountDetailsValidationResponse.SERVER_NAME_NULL
			: sServerName.length() < AccountConstraints.SERVER_NAME_MIN_CHARS
			? AccountDetailsValidationResponse.SERVER_NAME_SHORT
			: sServerName.length() > AccountConstraints.SERVER_NAME_MAX_CHARS
				? AccountDetailsValidationResponse.SERVER_NAME_LONG
				: AccountDetailsValidationResponse.VALIDATED;
	}

	public static AccountDetailsValidationResponse validateGroupName(String sGroupName) {
		return sGroupName == null ? AccountDetailsValidationResponse.GROUP_NAME_NULL
			: sGroupName.length() < AccountConstraints.GROUP_NAME_MIN_CHARS
			? AccountDetailsValidationResponse.GROUP_NAME_SHORT
			: sGroupName.length() > AccountConstraints.GROUP_NAME_MAX_CHARS
				? AccountDetailsValidationResponse.GROUP_NAME_LONG
				: AccountDetailsValidationResponse.VALIDATED;
	}

	/**
	 * Uses the CREATE_KEY bounds from AccountConstraints rather than group-specific ones.
	 */
	public static AccountDetailsValidationResponse validateGroupKey(String sGroupKey) {
		return sGroupKey == null ? AccountDetailsValidationResponse.GROUP_KEY_NULL
			: sGroupKey.length() < AccountConstraints.CREATE_KEY_MIN_CHARS
			? AccountDetailsValidationResponse.GROUP_KEY_SHORT
			: sGroupKey.length() > AccountConstraints.CREATE_KEY_MAX_CHARS
				? AccountDetailsValidationResponse.GROUP_KEY_LONG
				: AccountDetailsValidationResponse.VALIDATED;
	}

	public static AccountDetailsValidationResponse validateAccountName(String sAccountName) {
		return sAccountName == null ? AccountDetailsValidationResponse.ACCOUNT_NAME_NULL
			: sAccountName.length() < AccountConstraints.MIN_USER_LENGTH
			? AccountDetailsValidationResponse.ACCOUNT_NAME_SHORT
			: sAccountName.length() > AccountConstraints.MAX_USER_LENGTH
				? AccountDetailsValidationResponse.ACCOUNT_NAME_LONG
				: AccountDetailsValidationResponse.VALIDATED;
	}

	public static AccountDetailsValidationResponse validateAccountPassword(String sAccountPassword) {
		return sAccountPassword == null ? AccountDetailsValidationResponse.ACCOUNT_PASSWORD_NULL
			: sAccountPassword.length() < AccountConstraints.MIN_PASS_LENGTH
				? AccountDetailsValidationResponse.ACCOUNT_PASSWORD_SHORT
				: sAccountPassword.length() > AccountConstraints.MAX_PASS_LENGTH
					? AccountDetailsValidationResponse.ACCOUNT_PASSWORD_LONG
					: AccountDetailsValidationResponse.VALIDATED;
	}

	/**
	 * An empty key is not null, so it falls through to the length check and, with a minimum of 8,
	 * returns ACCOUNT_KEY_SHORT.
	 */
	public static AccountDetailsValidationResponse validateAccountKey(String sAccountKey) {
		return sAccountKey == null ? AccountDetailsValidationResponse.ACCOUNT_KEY_NULL
			: sAccountKey.length() < AccountConstraints.MIN_KEY_LENGTH
			? AccountDetailsValidationResponse.ACCOUNT_KEY_SHORT
			: sAccountKey.length() > AccountConstraints.MAX_KEY_LENGTH
				? AccountDetailsValidationResponse.ACCOUNT_KEY_LONG
				: AccountDetailsValidationResponse.VALIDATED;
	}

}
