/*
 * Reads the asynchronous-stream settings once at construction, so later changes to the user
 * settings are not seen.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;

public class SnappedDecoupledIOSettings implements DecoupledIOSettings {
	private final boolean enabled;
	private final long sizeThreshold;
	
	public SnappedDecoupledIOSettings(final UserSettings settings) {
		enabled = UserSetting.ASYNC_STREAMS_ENABLED.getBoolean(settings);
		// The setting is in MiB: a value of 5 gives 5242880 bytes.
		sizeThreshold = UserSetting.ASYNC_STREAMS_SIZE_THRESHOLD.getLong(settings) * 1024L * 1024L;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public long getSizeThreshold() {
		return sizeThreshold;
	}
}
