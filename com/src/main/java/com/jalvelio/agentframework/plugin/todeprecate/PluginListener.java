package com.jalvelio.agentframework.plugin.todeprecate;

/**
 * Interface for listening to plugin events.
 * 
 */
public interface PluginListener
{
	/** 
	 * Invoked when a plugin event occurs.
	 * 
	 * @param event The plugin event.
	 */
	public void pluginEventOccurred(PluginEventI event);
}
