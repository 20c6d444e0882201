package com.jalvelio.agentframework.settings;

import java.io.IOException;

/**
 * Manages access to the configuration settings of the active instance/container
 */
public interface UserSettingsManager {

	/**
	 * @return the current active user settings<br>
	 *         <b>This could be an instance of <i>Configuration</i></b>
	 */
	public abstract UserSettings getUserSettings();

	/**
	 * This method returns a composite of preferences settings and Java system
	 * properties. The system properties always override the settings. Also, the
	 * result is a non saving copy of the original settings
	 *
	 * @see System#getProperties()
	 */
	public abstract Settings getEffectiveSettings();

	/**
	 * Writes current settings back to local file
	 *
	 * @throws IOException
	 *             if the settings cannot be persisted
	 */
	public abstract void saveUserSettings() throws IOException;

	/**
	 * Resets the current configuration to its default values
	 */
	public abstract void reset();

}
