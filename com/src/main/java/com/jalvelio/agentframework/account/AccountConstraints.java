/*
 * Holds the inclusive length bounds, in characters, that AccountDetailsValidation applies to each
 * account detail.
 */
package com.jalvelio.agentframework.account;

public class AccountConstraints {
	public static final int MIN_USER_LENGTH = 3;
	public static final int MAX_USER_LENGTH = 250;
	public static final int MIN_PASS_LENGTH = 4;
	public static final int MAX_PASS_LENGTH = 255;
	public static final int MIN_KEY_LENGTH = 8;
	public static final int MAX_KEY_LENGTH = 55;
	public static final int SERVER_NAME_MIN_CHARS = 2;
	public static final int SERVER_NAME_MAX_CHARS = 200;
	public static final int GROUP_NAME_MIN_CHARS = 2;
	public static final int GROUP_NAME_MAX_CHARS = 200;
	/**
	 * The group key is checked against these create-key bounds, and only when the caller asks for
	 * it.
	 */
	public static final int CREATE_KEY_MIN_CHARS = 2;
	public static final int CREATE_KEY_MAX_CHARS = 200;
}
