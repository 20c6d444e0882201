package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;

import javax.swing.tree.TreeNode;

/**
 * An interface to interact with a plugin event.
 * 
 * 
 */
public interface PluginEventI
{
	/**
	 * Retrieves the type of the event.
	 * 
     * @see PluginEvent#BACKUPTREE_NODE_CHANGED
     * @see PluginEvent#BACKUPTREE_NODE_STRUCTURE_CHANGED
     */
	public int getId();
	
	/**
	 * Retrieves the source plugin.
     */
	public Plugin getSourcePlugin();
	
	/**
	 * Retrieves the source tree node.
     */
	public TreeNode getTreeNode();
}
