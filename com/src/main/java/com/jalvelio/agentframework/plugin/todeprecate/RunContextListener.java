package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.selection.ContextEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * T fixes only the node type handed to pluginAddFiles. pluginUpdateRestorePopup always receives a
 * DefaultMutableTreeNode whatever T is, so an implementation cannot count on getting the same node
 * class in both calls.
 */
public interface RunContextListener <T extends TreeNode>
{
    /** can set 'callbackData' **/
    public void contextEvent(ContextEvent event);

    /**
     * A plugin, in some proprietary fashion, adds mappings into the indexDB. The indexDB relates resource locus entry
     * to location id.
     * 
     * @param event
     *            - for future expanded use
     * @param treeNode
     *            - populated by system
     * @throws IndexException
     *             - can be thrown, these are treated as warnings and the backup will continue
     */
    public void pluginAddFiles(ContextEvent event, T treeNode) throws IndexException;

    /**
     * A plugin may modify the DefaultMutableTreeNode (or a user object for it or it's children) to group the selectable
     * nodes into a more convenient view for end user selection. The plugin may adjust the node and also modify the
     * context popup.
     * 
     * @param treeNode
     *            - the node with a selection being applied
     * @param popupMenu
     *            - the popup menu
     */
    public void pluginUpdateRestorePopup(DefaultMutableTreeNode treeNode, JPopupMenu popupMenu);
}
