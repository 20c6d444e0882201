/*
 * Holds a name and a native handle as plain fields, with no methods.
 */
package com.jalvelio.agentframework.os.dialup;

public class WinRasEntry {
	protected String name;
	protected long handle;
}
