/*
 * Persistence contract with one save call taking no arguments and one taking Properties.
 */
package com.jalvelio.agentframework.account;

import java.util.Properties;

public interface AccountSettingsDao {
	void save();

	void save(Properties p);
}
