package com.jalvelio.agentframework.core;

/**
 * Shares AppGlobals functionality. As this implementation delegates to the methods in AppGlobals, making changes the
 * AppGlobals class will affect this class too.
 * 
 */
public class AppGlobalsAccessor {

	/**
	 * Every call goes straight to AppGlobals.getProperty and shares its single cached Properties.
	 */
	public static final AppGlobalsAccessor INSTANCE = new AppGlobalsAccessor();

	public String getProperty(final String key) {
		return AppGlobals.getProperty(key);
	}
}
