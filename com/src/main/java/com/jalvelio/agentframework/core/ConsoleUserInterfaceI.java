package com.jalvelio.agentframework.core;

import com.jalvelio.util.VersionI;

/**
 * Provides some more specific console functionality
 */
public interface ConsoleUserInterfaceI {

	/**
	 * Returns the version used
	 */
	public VersionI getVersion();

}
