/*
 * Extension point that lets a plugin turn a dump entry string, found in a named Swing tree folder
 * node, into a PluginRestoreNode.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.agentframework.plugin.todeprecate.PluginRestoreNode;

import javax.swing.tree.DefaultMutableTreeNode;

@ExtensionPoint
public interface RestoreTreeGuiSupport {

    public PluginRestoreNode handleRestoreNode(String dumpEntry, DefaultMutableTreeNode folderNode, String folderName);
}
