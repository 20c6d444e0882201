/*
 * Name-based twin of the constant file filter: accept ignores both the directory and the name and
 * returns the fixed flag of one of two shared instances.
 */
package com.jalvelio.agentframework.selection.filters;

import java.io.File;

/**
 * A {@code FilenameFilter} that either accepts or denies every file name passed to it
 */
public final class ConstantFilenameFilter implements NativeFilenameFilter
{
  @SuppressWarnings("synthetic-access")
  public static final ConstantFilenameFilter ALWAYS_ACCEPT = new ConstantFilenameFilter(true);

  @SuppressWarnings("synthetic-access")
  public static final ConstantFilenameFilter ALWAYS_DENY = new ConstantFilenameFilter(false);

  private final boolean accepted;

  private ConstantFilenameFilter(boolean accepted)
  {
    this.accepted = accepted;
  }

  public boolean accept(File dir, String name)
  {
    return this.accepted;
  }

  public boolean isCombinedFilter()
  {
    return false;
  }

  public String getNativeFilter()
  {
    // Reuses StandardFileFilter's include-all and exclude-all patterns, so both constant variants
    // report the same native strings.
    return this.accepted ? StandardFileFilter.NATIVE_INCLUDE_ALL_FILTER : StandardFileFilter.NATIVE_EXCLUDE_ALL_FILTER;
  }
}
