/*
 * Adapts a ThrottleModel to SpeedLimitProvider by returning the limit for the current time
 * multiplied by 1024, so a stored 100 becomes 102400, and an unset model gives 0.
 */
package com.jalvelio.agentframework.backupthrottle;

public class ThrottleModelSpeedLimitProvider implements SpeedLimitProvider {
	private final ThrottleModel throttleModel;
	
	public ThrottleModelSpeedLimitProvider(ThrottleModel throttleModel) {
		this.throttleModel = throttleModel;
	}
	
	public int getSpeedLimit() {
		return throttleModel.getSpeedLimitForNow() * 1024;
	}
}
