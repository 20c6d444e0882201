/*
 * Callback that receives a PluginNodeEvent reporting children added under a parent.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

public interface PluginNodeListener
{
    public void childrenAdded(PluginNodeEvent event);
}
