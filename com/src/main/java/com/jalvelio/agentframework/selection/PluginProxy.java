/*
 * Anything that can report its associated Plugin implements this single getter.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.plugin.Plugin;

public interface PluginProxy {
    public Plugin getPlugin();
}
