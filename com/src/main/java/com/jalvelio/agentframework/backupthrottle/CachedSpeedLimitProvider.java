/*
 * Wraps another speed limit provider and keeps returning its last answer until more than
 * updateInterval milliseconds have passed since the last fetch. The next call after that asks the
 * wrapped provider again.
 */
package com.jalvelio.agentframework.backupthrottle;

public class CachedSpeedLimitProvider implements SpeedLimitProvider {
	private final SpeedLimitProvider speedLimitProvider;
	private int updateInterval = 60000;

	private int speedLimit;
	private long lastUpdateTime = 0;
	
	public CachedSpeedLimitProvider(SpeedLimitProvider speedLimitProvider) {
		this.speedLimitProvider = speedLimitProvider;
	}
	
	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}
	
	@Override
	public int getSpeedLimit() {
		long now = System.currentTimeMillis();
		// Because lastUpdateTime starts at 0, the first call fetches. With the default 60000, a
		// call 30000 ms after a refresh returns the cached speedLimit.
		if ((now - lastUpdateTime) > updateInterval) {
			speedLimit = speedLimitProvider.getSpeedLimit();
			lastUpdateTime = now;
		}
		return speedLimit;
	}
}
