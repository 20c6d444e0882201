/*
 * Serializable node of the per-OS file-system selection tree, whose state sits in public fields:
 * selection flags, the directory, the names of selected and excluded files, a filter string and
 * links to parent, children and peer. A node with virtual set keeps no state of its own and
 * answers every query from its peer. DirInfoLocal converts trees of these nodes into its own type.
 */
package com.jalvelio.agentframework.selection.old;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Legacy serializable node for per-OS file-system selection.
 */
public class DirInfo
    implements Serializable {
  /**
   * DirInfoLocal declares the same serialVersionUID value.
   */
  private static final long serialVersionUID = 8237348471891083651L;
  public boolean checked = false;
  public boolean excluded = false;
  public boolean drive = false;
  public boolean scanned = false;
  public boolean virtual = false;
  public boolean mydocs = false;

  public File dirName;
  public ArrayList<String> selectedFiles = new ArrayList<>();
  public ArrayList<String> excludedFiles;

  public Vector<DirInfo> childArray = new Vector<>();
  public String filters;
  public DirInfo parent;
  public DirInfo peer;
  /**
   * Transient, so it is null after deserialization until DirInfoLocal's converting constructor
   * stores the node built from this one.
   */
  public transient DirInfoLocal newCounterpart = null;
  static final boolean DEBUG = false;
  public DirInfo() {

  }

  public int getSelectedCount() {
    if (virtual) {
      return peer.getSelectedCount();
    }
    return selectedFiles.size();
  }

  public boolean hasFilter() {
    if (virtual) {
      return peer.hasFilter();
    }
    if (filters == null) {
      return false;
    }
    if (filters.length() > 0) {
      return true;
    }
    return false;
  }

  public boolean hasSelected() {
    if (virtual) {
      return peer.hasSelected();
    }
    if (this.getSelectedCount() > 0) {
      return true;
    }
    return false;
  }

  /**
   * True when this node has selected files, a non-empty filter string or its checked flag;
   * otherwise the children are searched depth-first, stopping at the first that has some. For
   * example, an unchecked directory whose only checked node is a grandchild still returns true.
   * The excluded flag and excludedFiles play no part.
   */
  public boolean hasSome() {
    if (virtual) {
      return peer.hasSome();
    }
    if (hasSelected() || hasFilter() || checked) {
      return true;
    }
    else if (childArray.size() == 0) {
      return false;
    }
    else {
      Enumeration<DirInfo> en = childArray.elements();
      while (en.hasMoreElements()) {
        DirInfo info = en.nextElement();
        if (info.hasSome()) {
          return true;
        }
      }
      return false;
    }

  }

}
