/*
 * Callback that receives loaded child nodes and node-change notices for a tree.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

public interface TreeNodeLoadListener<T>
{
	public void addChildren(boolean clear, T parentNode, T[] children);
	public void nodeChanged(T node);
}
