/*
 * Event object handed to PluginNodeListener.childrenAdded, carrying the raising object, the
 * plugin, the parent selection node and the children reported under it, all held in final fields.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.selection.SelectionNode;

@SuppressWarnings("serial")
public class PluginNodeEvent
{
    private final Object source;

    private final Plugin plugin;

    private final SelectionNode parent;

    private final SelectionNode[] children;

    public PluginNodeEvent(Object source, Plugin plugin, SelectionNode parent, SelectionNode... children)
    {
        this.source = source;
        this.plugin = plugin;
        this.parent = parent;
        // A null children argument, such as an explicit null passed for the varargs, becomes an
        // empty array so getChildren never returns null; a non-null array is stored as given.
        this.children = children != null ? children : new SelectionNode[0];
    }   

    public Object getSource()
    {
        return source;
    }

    public Plugin getPlugin()
    {
        return plugin;
    }

    public SelectionNode getParent()
    {
        return parent;
    }

    public SelectionNode[] getChildren()
    {
        return children;
    }
}
