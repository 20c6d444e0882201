/*
 * Adds a child getter, taking the same recurse flag, that returns children as local entries.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

public interface DirInfoLocalTreeNodeI extends DirInfoTreeNodeI
{
  public DirInfoI[] getChildrenAsLocal(boolean recurse);
}
