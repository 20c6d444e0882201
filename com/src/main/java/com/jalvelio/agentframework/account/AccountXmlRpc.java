/*
 * Remote-call interface, registered under the handler name account, for connecting, disconnecting,
 * creating accounts, and changing the password or encryption key. The direct calls return a
 * boolean or a map. The start...Task methods instead return a String, and the two that create or
 * reconnect an account also take an extra map.
 */
package com.jalvelio.agentframework.account;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.util.Map;

@RpcImplemented(handler = "account")
public interface AccountXmlRpc {

	/**
	 * Key names for proxy settings; PROXY_TYPE_HTTP and PROXY_TYPE_SOCKS are values for the type
	 * key. Fields declared in an interface are implicitly public static final.
	 */
	final String PROXY_KEY = "proxy";
	final String PROXY_TYPE_KEY = "type";
	final String PROXY_TYPE_HTTP = "HTTP";
	final String PROXY_TYPE_SOCKS = "SOCKS";
	final String PROXY_HOST_KEY = "host";
	final String PROXY_USERNAME_KEY = "username";
	final String PROXY_PASSWORD_KEY = "password";
	final String PROXY_PORT_KEY = "port";

	/**
	 * DIALUP_USERNAME_KEY and DIALUP_PASSWORD_KEY hold the same strings as the proxy username and
	 * password keys.
	 */
	final String DIALUP_KEY = "dialup";
	final String DIALUP_CONNECTION_KEY = "connection";
	final String DIALUP_USERNAME_KEY = "username";
	final String DIALUP_PASSWORD_KEY = "password";

	final String EXTRA_KEY = "extra";

	boolean disconnect();

	boolean isConnected();

	/**
	 * Takes the same six details, in the same order, that AccountDetailsValidation.validate
	 * checks.
	 */
	Map<String, Object> reconnect(String serverName, String group, String groupKey, String accountName,
			String accountPassword, String encryptionKey);

	Map<String, Object> create(String serverName, String group, String groupKey, String accountName,
			String accountPassword, String encryptionKey);

	boolean changePassword(String oldPassphrase, String newPassphrase);

	boolean changeEncryptionKey(String oldEncryptionKey, String newEncryptionKey);

	String startRetrieveSettingsTask();

	String startChangeAccountPasswordTask(String oldPassphrase, String newPassphrase);

	String startChangeEncryptionKeyTask(String oldEncryptionKey, String newEncryptionKey);

	String startCreateAccountTask(String serverName, String group, String groupKey, String accountName,
			String accountPassword, String encryptionKey, Map<String, Object> extra);

	String startReconnectAccountTask(String serverName, String group, String groupKey, String accountName,
			String accountPassword, String encryptionKey, Map<String, Object> extra);
}
