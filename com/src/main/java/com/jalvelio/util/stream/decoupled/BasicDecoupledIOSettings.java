/*
 * Reads the on/off switch and the size threshold from user settings on each call, so a changed
 * setting applies to the next check.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;

public class BasicDecoupledIOSettings implements DecoupledIOSettings
{
	private final UserSettings settings;
	
	public BasicDecoupledIOSettings(UserSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public boolean isEnabled()
	{
		return UserSetting.ASYNC_STREAMS_ENABLED.getBoolean(settings);
	}

	@Override
	public long getSizeThreshold()
	{
		// The setting is in MiB: a value of 5 becomes 5 * 1024 * 1024 = 5,242,880 bytes.
		return UserSetting.ASYNC_STREAMS_SIZE_THRESHOLD.getLong(settings) * 1024L * 1024L;
	}
}
