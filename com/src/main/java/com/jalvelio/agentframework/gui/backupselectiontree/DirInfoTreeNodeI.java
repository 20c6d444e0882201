/*
 * Joins DirInfoI with Swing's TreeNode and narrows the parent and peer getters to this type. It
 * adds child updates from name lists, node creation for one file name, and filling of a detail
 * table.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.SelectionNode;

import java.util.List;

import javax.swing.tree.TreeNode;

public interface DirInfoTreeNodeI extends DirInfoI, TreeNode
{
  @Override
  public DirInfoTreeNodeI getParent();

  public SelectionNode getParentSelectionNode();

  @Override
  public DirInfoTreeNodeI getPeer();

  public void updateChildArray(List<String> names);

  @Deprecated
  public void updateVector(List<String> names);

  public DirInfoTreeNodeI newNode(String fileName);

  public List<String> populateDetailTable(TableSorterI table, boolean noPreScan);
}
