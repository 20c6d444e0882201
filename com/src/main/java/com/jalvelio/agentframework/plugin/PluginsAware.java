/*
 * Declares a single setter through which implementers are handed a PluginQuery.
 */
package com.jalvelio.agentframework.plugin;

@ExtensionPoint
public interface PluginsAware {

	void setPluginQuery( PluginQuery pluginQuery );

}
