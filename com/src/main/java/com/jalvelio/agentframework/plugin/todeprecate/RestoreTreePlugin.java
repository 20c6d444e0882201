package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.restore.RestoreTreeGuiSupport;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Deprecate this; too many methods (let client side restore creator sort this stuff out)
 */
public interface RestoreTreePlugin extends Plugin, RestoreTreeGuiSupport
{
    /**
     * Narrows the inherited return type, so implementations must return a PluginRestoreNode or
     * null.
     */
    @Override
    @Deprecated
    PluginRestoreNode handleRestoreNode(String nodeSuid, DefaultMutableTreeNode restoreNode, String restoreInfoText);
}
