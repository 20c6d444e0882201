/*
 * Returns the limit given at construction on every call, with no schedule and no refresh.
 */
package com.jalvelio.agentframework.backupthrottle;

public class ConstantSpeedLimitProvider implements SpeedLimitProvider {
	private final int speedLimit;

	public ConstantSpeedLimitProvider(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	@Override
	public int getSpeedLimit() {
		return speedLimit;
	}
}
