/*
 * Read-only lookup keyed by UserSetting, returning a value as a raw Object or typed as boolean,
 * String, int or long.
 */
package com.jalvelio.agentframework.settings;

public interface Settings {

	public Object getSetting(UserSetting userSetting);

	public boolean getBoolean(UserSetting userSetting);

	public String getString(UserSetting userSetting);

	public int getInt(UserSetting userSetting);

	public long getLong(UserSetting userSetting);
}
