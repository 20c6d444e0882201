/*
 * Declares the per-node detail operations for a selection tree of Selectable items: linking to a
 * parent node of the selection package's BackupTreeNode type, registering select-request listeners
 * typed to the same item, pushing selection down from a direct parent, clearing selection, and
 * reloading metadata.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.gui.SelectRequestListenerI;
import com.jalvelio.agentframework.selection.Selectable;

public interface BackupTreeNodeDetailI<T extends Selectable> {

  public com.jalvelio.agentframework.selection.BackupTreeNode getParentNode();
  public void setParentNode(com.jalvelio.agentframework.selection.BackupTreeNode newParentNode);

  public void addSelectRequestListener(SelectRequestListenerI<T> listener);
  public void removeSelectRequestListener(SelectRequestListenerI<T> listener);

  public void updateDownstreamSelection(com.jalvelio.agentframework.selection.BackupTreeNode directParent);

  public void deselectAll(com.jalvelio.agentframework.selection.BackupTreeNode forThis);

  /** reload metadata */
  public void refresh();

}
