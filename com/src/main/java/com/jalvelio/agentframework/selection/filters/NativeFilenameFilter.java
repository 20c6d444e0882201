package com.jalvelio.agentframework.selection.filters;

import java.io.FilenameFilter;

/**
 * A {@link java.io.FilenameFilter FilenameFilter} that can also report whether it is a combined filter, and its native filter string.
 */
public interface NativeFilenameFilter extends FilenameFilter{

  /**
   * Returns whether this filter is composed of multiple filters
   * 
   * @return true if this filter is a combined filename filter, else false (single definition filename filter)
   * @see #getNativeFilter()
   */
  boolean isCombinedFilter();

  /**
   * Returns the platform-specific filter used when searching through file names.
   * 
   * @return the native filter string to be used by the platform specific directory scanner to only return the file names that pass this filter
   * @see #isCombinedFilter()
   */
  String getNativeFilter();

}
