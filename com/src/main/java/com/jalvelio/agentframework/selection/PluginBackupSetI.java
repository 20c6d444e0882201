package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Exposes a plugin's selection tree. TraverseFilter decides which nodes the tree iterator returns.
 */
public interface PluginBackupSetI {
    public enum TraverseFilter {
        FULL_TREE,           // Full tree
        IGNORE_EXCLUDED,     // Ignore EXCLUDE nodes
        INCLUSION_CANDIDATES // Ignore all nodes that will not be included in Backup Set
    }
    TreePlugin<? extends TreeNode> getPlugin();
    SelectionNode getPluginRootNode();
    List<SelectionNode> getPluginNodeChildren(SelectionNode parentNode, NodeChildFilter filter);
    Iterator<SelectionNode> getPluginTreeIterator(SelectionNode rootNode, TraverseFilter filter);
}
