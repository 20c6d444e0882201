/*
 * Single-method handle that interrupts work and takes a reason string.
 */
package com.jalvelio.agentframework.backup;

public interface InterruptionToken {

	void interrupt(String reason);
}
