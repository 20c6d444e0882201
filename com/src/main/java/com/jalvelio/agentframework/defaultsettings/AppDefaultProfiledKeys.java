package com.jalvelio.agentframework.defaultsettings;

/**
 * Holds keys for default properties that are dependent
 * on an account profile (agent).  Profiled defaults must
 * use the properties file with the naming convention used
 * by PropertyStore.getProfiledPropertyStore(String profileId).
 */
public class AppDefaultProfiledKeys {
	/**
	 * Stores the SSL connection's name server (as an InetAddres in string format)
	 */
	public static final String NAME_SERVER_STR = "SSL_SERVER";
}
