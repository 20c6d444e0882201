/*
 * Declares the operations of a directory entry in the backup selection tree. It covers navigation
 * that mirrors Swing's TreeNode, sets of selected and excluded file names, and normal and
 * profiling filter sets split into applied and inherited parts. It also covers flags such as
 * drive, UNC drive, virtual and my-documents, the scan state, and filling a file table. Nothing
 * here fixes behaviour, which rests with each implementing class.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.FilterSetI;
import com.jalvelio.agentframework.selection.filters.NativeFilenameFilter;
import com.jalvelio.agentframework.selection.filters.Passages;
import com.jalvelio.agentframework.selection.filters.ProfilingFilterSet;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public interface DirInfoI
{
  public boolean hasBeenScannedForAnyChildren();

  public boolean hasAnyChildren();

  public boolean isLeaf();

  public boolean hasFetchedChildren();

  public boolean isDrive();

  public void setDrive(boolean d);

  public boolean isUNCDrive();

  public void setUNCDrive(boolean d);

  /**
   * Returns the parent as a Swing TreeNode, while getParentNode returns it as a DirInfoI;
   * DirInfoTreeNodeI narrows this getter to DirInfoTreeNodeI.
   */
  public TreeNode getParent();

  public DirInfoI getParentNode();

  /**
   * Redeclared beside hashCode; by the Java contract, implementations that treat two entries as
   * equal must give them the same hash code.
   */
  @Override
  public boolean equals(Object other);

  public String getDirAbsolutePath();

  /**
   * Takes a plain Object, since the interface does not extend Comparable.
   */
  public int compareTo(Object other);

  @Override
  public int hashCode();

  /**
   * This method and getIndex, children, getChildAt and getChildCount share TreeNode's signatures,
   * so a DirInfoTreeNodeI implements each once for both interfaces.
   */
  public boolean getAllowsChildren();

  public int getIndex(TreeNode node);

  public Enumeration<DirInfoTreeNodeI> children();

  public boolean hasSelectionInfo(boolean tagTree);

  public boolean hasSome();

  public int getSelectedCount();

  public int getExcludedCount();

  public Set<String> getSelectedFiles();

  public Set<String> getExcludedFiles();

  public void addSelection(String name);

  /**
   * This overload also records whether the name comes through inheritance; addExcluded has the
   * same pair of overloads.
   */
  public void addSelection(String name, boolean inherited);

  public void addExcluded(String name);

  public void addExcluded(String name, boolean inherited);

  public void addFilter(FilterI f);

  /**
   * Profiling filters are kept apart from those added by addFilter and have their own applied and
   * inherited sets.
   */
  public void addProfilingFilter(FilterI f);

  public void removeProfilingFilter(FilterI f);

  public void setMyDocs(boolean me);

  public boolean isMyDocs();

  /**
   * Takes a DirInfoTreeNodeI, but getPeer returns only a DirInfoI here; DirInfoTreeNodeI narrows
   * that getter.
   */
  public void setPeer(DirInfoTreeNodeI peer);

  public DirInfoI getPeer();

  public boolean hasVirtual();

  public boolean isVirtual();

  public void setVirtual(boolean b);

  public void removeFilter(FilterI f);

  public void removeSelection(String name);

  public void removeExcluded(String name);

  public FilterSetI getFilters();

  public FilterSetI getAppliedFilters();

  public FilterSetI getInheritedFilters();

  /**
   * Profiling filter sets come back as ProfilingFilterSet rather than FilterSetI.
   */
  public ProfilingFilterSet getAppliedProfilingFilters();

  public ProfilingFilterSet getInheritedProfilingFilters();

  public boolean containsSelectedFile(String fname);

  public boolean containsExcludedFile(String fname);

  public boolean isChecked();

  /**
   * Is there any selection state on this node?
   * @param trueForAll true if trying to detect selections for all children, as opposed to trying to find any which differs from the others.
   * @return true if this node is checked, false if not.
   */
  public boolean isChecked(boolean trueForAll);

  /**
   * Each profiling flag has an is/set pair for the node itself and a matching isHas/setHas pair.
   */
  public boolean isProfilingExcluded();

  public void setProfilingExcluded(boolean excluded);

  public boolean isProfilingIncluded();

  public void setProfilingIncluded(boolean included);

  public boolean isProfilingFilterIncluded();

  public void setProfilingFilterIncluded(boolean included);

  public boolean isHasProfilingExcluded();

  public void setHasProfilingExcluded(boolean excluded);

  public boolean isHasProfilingIncluded();

  public void setHasProfilingIncluded(boolean included);

  public boolean isHasProfilingFilterIncluded();

  public void setHasProfilingFilterIncluded(boolean included);

  public boolean isExcluded();

  /** @see #isChecked(boolean) **/
  public boolean isExcluded(boolean tagTree);

  public boolean hasSelected();

  public boolean hasFilter();

  public boolean hasProfilingFilter();

  public boolean hasInheritedFilters();

  public boolean hasInheritedProfilingFilters();

  public boolean hasExcluded();

  public void setChecked(boolean checked);

  public void clearSelection();

  public void setExcluded(boolean excluded);

  @Override
  public String toString();

  public TreeNode getChildAt(int i);

  public int getChildCount();

  public String getName();

  /**
   * Removal accepts any DirInfoI, while addChild requires a DirInfoTreeNodeI.
   */
  public boolean removeChild(DirInfoI child);

  public void addChild(DirInfoTreeNodeI nTI);

  public Vector<DirInfoTreeNodeI> getOldChildren();

  public DirInfoI[] getChildren(boolean recurse);

  /**
   * Takes and returns a TableSorterI; DirInfoTreeNodeI.populateDetailTable takes the same
   * arguments but returns a list of names.
   */
  public TableSorterI updateFileTable(TableSorterI table, boolean noPreScan);

  public String getMouldedAbsolutePath();

  public boolean isScanning();

  public void setScanning(boolean scanning);

  public void setSelectionState();

  public String getFilterString();

  public NativeFilenameFilter getFilenameFilter();

  public NativeFilenameFilter getProfilingFilenameFilter();

  public Collection<String> getFilenames(String directory);

  public Collection<String> getFilenames(NativeFilenameFilter fnf);

  @Deprecated
  public Passages getPassages();

  @Deprecated
  public Passages getProfilingPassages();
}
