package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.plugin.Plugin;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 *	Plugin event.
 */
public class PluginEvent extends EventObject implements PluginEventI
{
	private static final long	serialVersionUID	= -430723593583194816L;

	
	/** Remap backup tree node. **/
	public static final int BACKUPTREE_NODE_CHANGED    			 = 1;
	
	/** Complete tree rebuild. **/
	public static final int BACKUPTREE_NODE_STRUCTURE_CHANGED    = 2;
	
	/** ID of the event. **/
	protected int id;
	
	/** Source plugin. */
	protected transient Plugin sourcePlugin; 
	
	/**
     * Constructs a PluginEvent object.
     * 
	 * @param source The source backup tree node.
	 * @param sourcePlugin The source plugin.
	 * @param id The ID of the event.
     */
	public PluginEvent(Object source, Plugin sourcePlugin, int id)
	{
		super(source);
		// The message names a plugin node, but this check is on the event source.
		if(source == null)
			throw new IllegalArgumentException("Illegal source plugin node");

		if(sourcePlugin == null)
			throw new IllegalArgumentException("Illegal source plugin");
		
		// sourcePlugin is transient, so a deserialized event returns null from getSourcePlugin.
		this.sourcePlugin = sourcePlugin;
		// The id is stored unchecked; the defined values are BACKUPTREE_NODE_CHANGED (1) and
		// BACKUPTREE_NODE_STRUCTURE_CHANGED (2).
		this.id           = id;
	}
	
	/**
     * Fires the given PluginEvent to the manager's plugin listeners.
     * 
     * @param event Event to fire.
     */
	public static final void fire(PluginEvent event)
	{
		// Delivery goes through the Manager singleton's context, so that context must exist when
		// firing.
		Manager.getInstance().getContext().firePluginEvent(event);	
	}
	
	/**
	 * Retrieves the type of the event.
	 * 
     * @see PluginEvent#BACKUPTREE_NODE_CHANGED
     * @see PluginEvent#BACKUPTREE_NODE_STRUCTURE_CHANGED
     * @see PluginEventI#getId()
     */
	@Override
	public int getId()
	{
		return id;
	}

	/**
	 * Retrieves the source plugin.
     * 
     * @see PluginEventI#getSourcePlugin()
     */
	@Override
	public Plugin getSourcePlugin()
	{
		return sourcePlugin;
	}
	
	/**
	 * Retrieves the source object as tree node.
     * 
     * @see PluginEventI#getTreeNode()
     */
	@Override
	public TreeNode getTreeNode()
	{
		// The source must be a TreeNode, or this cast throws ClassCastException.
		return (TreeNode)getSource();
	}
		
	@Override
	public String toString()
	{
		return getClass().getName()+"[source="+source+"][source plugin="+sourcePlugin+"][id="+id+"]";
	}
}
