package com.jalvelio.agentframework.gui.backupselectiontree;

import javax.swing.tree.TreeNode;

/**
 * Interface defining methods to get a {@link TreeNodeLoader} for a given
 * TreeNode.
 */
public interface TreeNodeLoaderFactory<T extends TreeNode> 
{
	/**
	 * Get a loader for this {@link TreeNode}.
	 */
	public TreeNodeLoader<T> getLoader(T node);
}
