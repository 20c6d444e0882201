package com.jalvelio.agentframework.selection.filters;

import java.io.FileFilter;

/**
 * File-based counterpart of NativeFilenameFilter. NativeFilenameFilterProxy adapts one to the
 * other.
 */
public interface NativeFileFilter extends FileFilter{

  /**
   * Returns whether this filter is composed of multiple filters
   * 
   * @return true if this filter is a combined filter, else false (single definition filter)
   * @see #getNativeFilter()
   */
  boolean isCombinedFilter();

  /**
   * Returns the platform-specific filter used when filtering files.
   * 
   * @return the native filter string to be used by the platform specific directory scanner to only return the file names that pass this filter
   * @see #isCombinedFilter()
   */
  String getNativeFilter();

}
