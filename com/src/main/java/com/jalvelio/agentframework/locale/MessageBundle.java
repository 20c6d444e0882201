package com.jalvelio.agentframework.locale;

/**
 * The type returned for the log, main and report texts of an AppLocale.
 */
public interface MessageBundle {
	/**
	 * Gets a string from the message bundle.
	 * @param key the key to the string.
	 * @return the string stored with the given key, or a place holder if no string
	 * is available.
	 */
	public String getString(String key);
}
