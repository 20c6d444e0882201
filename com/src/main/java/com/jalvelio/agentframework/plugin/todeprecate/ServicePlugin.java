package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;

/**
 * Out of use. Now all plugins are ServicePlugin but this reserved type not used.
 * 
 * 
 * 
 */
public interface ServicePlugin extends Plugin
{
    /**
     * The agent framework requests menu actions from the plugin to do things that only the plugin knows how to do.
     * 
     * @return the actions
     */
    public PluginAction[] getPluginActions();
}
