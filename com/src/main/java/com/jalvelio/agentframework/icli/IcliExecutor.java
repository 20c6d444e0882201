/*
 * Runs one ICLI command with arguments and returns its textual result.
 */
package com.jalvelio.agentframework.icli;

public interface IcliExecutor {
		String icli(String cmd, Object... args);
	}
