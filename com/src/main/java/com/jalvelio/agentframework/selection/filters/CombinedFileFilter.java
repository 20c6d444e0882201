/*
 * Joins several NativeFileFilter instances into one that accepts a file when any non-null member
 * accepts it. The same chain also drives the combined check and the native pattern, which lists
 * the members' patterns separated by ";".
 */
package com.jalvelio.agentframework.selection.filters;

import java.io.File;

public class CombinedFileFilter implements NativeFileFilter
{
  private final NativeFileFilter[] chain;

  public CombinedFileFilter(NativeFileFilter... chain)
  {
    // A null argument becomes an empty chain, so the loops below never see a null array and an
    // empty chain rejects every file.
    this.chain = chain != null ? chain : new NativeFileFilter[0];
  }

  public boolean accept(File file)
  {
    for (NativeFileFilter f : chain)
      if (f != null && f.accept(file))
        return true;

    return false;
  }

  public boolean isCombinedFilter()
  {
    if (chain == null || chain.length == 0)
      return false;

    int count = 0;

    for (NativeFileFilter f : chain)
      if (f != null && (++count > 1 || f.isCombinedFilter()))
        return true;

    return false;
  }

  public String getNativeFilter()
  {
    StringBuilder result = new StringBuilder();

    for (NativeFileFilter f : chain)
      if (f != null && f.getNativeFilter() != null)
      {
        if (result.length() > 0)
          result.append(";");

        result.append(f.getNativeFilter());
      }

    return result.toString();
  }
}
