/*
 * Provides two shared filters whose answer ignores the file: one accepts everything and the other
 * accepts nothing. The private constructor keeps these as the only instances, and each reports the
 * matching include-all or exclude-all pattern from StandardFileFilter.
 */
package com.jalvelio.agentframework.selection.filters;

import java.io.File;

/**
 * A {@code File} filter that either accepts or denies every {@code File} instance passed to it
 */
public final class ConstantFileFilter implements NativeFileFilter
{
  @SuppressWarnings("synthetic-access")
  public static final ConstantFileFilter ALWAYS_ACCEPT = new ConstantFileFilter(true);

  @SuppressWarnings("synthetic-access")
  public static final ConstantFileFilter ALWAYS_DENY = new ConstantFileFilter(false);

  private final boolean accepted;

  private ConstantFileFilter(boolean accepted)
  {
    this.accepted = accepted;
  }

  public boolean accept(File pathname)
  {
    return this.accepted;
  }

  /**
   * A constant is one fixed rule, never a combination.
   */
  public boolean isCombinedFilter()
  {
    return false;
  }

  public String getNativeFilter()
  {
    return this.accepted ? StandardFileFilter.NATIVE_INCLUDE_ALL_FILTER : StandardFileFilter.NATIVE_EXCLUDE_ALL_FILTER;
  }
}
