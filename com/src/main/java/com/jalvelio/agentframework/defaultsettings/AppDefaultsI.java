/*
 * Read access to application defaults: typed lookups by key with fallbacks from the caller, plus
 * the whole backing Properties object.
 */
package com.jalvelio.agentframework.defaultsettings;

import java.util.Properties;

public interface AppDefaultsI {

	public abstract boolean getBoolean(String key, boolean defaultValue);

	public abstract int getInt(String key, int defaultValue);

	public abstract Properties getProperties();

	public abstract String getString(String key);

	public abstract String getString(String key, String defaultValue);

}
