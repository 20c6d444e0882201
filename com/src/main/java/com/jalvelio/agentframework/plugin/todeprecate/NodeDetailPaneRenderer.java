package com.jalvelio.agentframework.plugin.todeprecate;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * Plugin interface that allows for providing GUI 
 * components that display the node detail pane
 * on the main window.
 * 
 */
public interface NodeDetailPaneRenderer
{
  /**
   * Returns the component shown in the main window's detail pane for the given tree node.
   */
  public JComponent getNodeDetailPaneComponent(TreeNode node);
}
