package com.jalvelio.agentframework.defaultsettings;

/**
 * Holds keys for default properties used by the program
 * that may be set in the config file.
 */
public class AppDefaultKeys {
	
	/**
	 * Stores the SSL connection's name server (as an InetAddres in string format)
	 */
	public static final String NAME_SERVER_STR = "SSL_SERVER";
	
	/**
	 * Stores the group name
	 */
	public static final String GROUP_NAME_STR = "GROUP_NAME";
	
	/**
	 * The look and feel for the GUI.
	 */
	public static final String LOOK_AND_FEEL = "LOOK_AND_FEEL";

	/**
	 * Stores the SSL connection's socks server (as an InetAddres in string format)
	 */
	public static final String SOCKS_PROXY_SERVER_STR = "SOCKS";

	/**
	 * Stores the SSL connection's http proxy server (as an InetAddres in string format)
	 */
	public static final String HTTP_PROXY_SERVER_STR = "HTTP_PROXY";
	
	/**
	 * The string values are the keys stored in config files. Changing one leaves existing files
	 * with settings that are no longer read.
	 */
	public static final String CONNECTION_TYPE_STR = "CONNECTION";
	
	/**
	 * Unlike most keys here, these use dotted lowercase names.
	 */
	public static final String CONNECTION_RX_LIMIT_INT = "connection.rx.limit";
	public static final String CONNECTION_TX_LIMIT_INT = "connection.tx.limit";

	/**
	 * Dotted lowercase like the connection limits.
	 */
	public static final String FONT_FACE_STR = "font.face";
	public static final String FONT_SIZE_INT = "font.size";
	
	/**
	 * Whether to detect the proxy being used by the browser
	 */
	public static final String DETECT_BROWSER_PROXY_BOOL = "BROWSER_PROXY";
	/**
	 * Read as a boolean setting.
	 */
	public static final String CRL_CHECK_BOOL = "CRL_CHECK";
	
	/**
	 * What name to use for encryption password creation
	 */
	public static final String CREATE_KEY_STR = "CREATE_KEY";
	
	/**
	 * The stored value is a text setting.
	 */
	public static final String RNG_STRATEGY_STR = "RNG";

	/**
	 * The key text differs from the constant name, so a search of config files must use the quoted
	 * value.
	 */
	public static final String LOCKDOWN_HASH_STR = "HASH";
	
	/**
	 * The key has no separator between the words.
	 */
	public static final String CHANGE_PASSWORD_BOOL = "CHANGEPASSWORD";
	
	public static final String CONFIRM_PASSWORD_BOOL = "CONFIRMPASSWORD";

	/**
	 * Hidden steps from the account wizard UI (comma-delimited). 
	 */
	public static final String ACCOUNT_WIZARD_HIDDEN_STEPS = "ACCOUNT_WIZARD_HIDDEN_STEPS";
	/**
	 * Hidden steps from the backup wizard UI (comma-delimited). 
	 */
	public static final String BACKUP_WIZARD_HIDDEN_STEPS = "BACKUP_WIZARD_HIDDEN_STEPS";

	/**
	 * Relevant to the service portal. Indicates custom labels applied to store fields in the service portal. 
	 */
	public static final String CUSTOM_FIELDS = "CUSTOM_FIELDS";
	/**
	 * No suffix, so the name does not show the type of value it holds.
	 */
	public static final String DEFAULT_ACCOUNT = "DEFAULT_ACCOUNT";
}
