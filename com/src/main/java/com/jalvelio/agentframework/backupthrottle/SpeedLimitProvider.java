/*
 * A single speed limit value that throttling code polls; the implementations here fix it, cache
 * it, or derive it from a schedule.
 */
package com.jalvelio.agentframework.backupthrottle;

public interface SpeedLimitProvider {
	int getSpeedLimit();
}
