/*
 * Declares a Swing tree node, comparable against any object, that carries checked and excluded
 * flags and exposes both its applied and its inherited filter sets.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.selection.filters.FilterSetI;

import javax.swing.tree.TreeNode;

public interface BackupTreeNode
    extends TreeNode, Comparable<Object> {
  public boolean isChecked();
  public void setChecked(boolean val);
  public boolean isExcluded();
  public void setExcluded(boolean val);

  public FilterSetI getAppliedFilters();
  public FilterSetI getInheritedFilters();

}
