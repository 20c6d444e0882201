/*
 * Account abstraction that exposes its settings as Properties and accepts replacements.
 */
package com.jalvelio.agentframework.account;

import java.util.Properties;

public interface AccountI {
    Properties getSettings();
    void saveSettings(Properties props);
}
