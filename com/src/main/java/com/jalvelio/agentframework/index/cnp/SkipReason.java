/*
 * Wraps the warning key for why an entry was skipped. valueOf builds a new instance on each call,
 * so compare keys rather than references.
 */
package com.jalvelio.agentframework.index.cnp;

public class SkipReason {
	private final String warningKey;
	
	private SkipReason(String warningKey) {
		this.warningKey = warningKey;
	}
	
	public String getWarningKey() {
		return this.warningKey;
	}
	
	public static SkipReason valueOf(String warningKey) {
		return new SkipReason(warningKey);
	}
}
