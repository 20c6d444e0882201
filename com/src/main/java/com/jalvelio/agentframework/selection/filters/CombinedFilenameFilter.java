/*
 * Combines NativeFilenameFilter members with logical OR, so a name passes when any non-null member
 * accepts it. The native pattern joins the members' non-null patterns with ";" and is "" when
 * there are none.
 */
package com.jalvelio.agentframework.selection.filters;

import java.io.File;
import java.io.FilenameFilter;

public class CombinedFilenameFilter implements NativeFilenameFilter
{
  private final NativeFilenameFilter[] chain;

  public CombinedFilenameFilter(NativeFilenameFilter... chain)
  {
    this.chain = chain != null ? chain : new NativeFilenameFilter[0];
  }

  public boolean accept(File dir, String name)
  {
    for (FilenameFilter f : chain)
      if (f != null && f.accept(dir, name))
        return true;

    return false;
  }

  public boolean isCombinedFilter()
  {
    if (chain == null || chain.length == 0)
      return false;

    int count = 0;

    // The result turns true once a second non-null member is counted; before that only the first
    // non-null member is asked, so [a, null] is combined only if a is.
    for (NativeFilenameFilter f : chain)
      if (f != null && (++count > 1 || f.isCombinedFilter()))
        return true;

    return false;
  }

  public String getNativeFilter()
  {
    StringBuilder result = new StringBuilder();

    for (NativeFilenameFilter f : chain)
      if (f != null && f.getNativeFilter() != null)
      {
        if (result.length() > 0)
          result.append(";");

        result.append(f.getNativeFilter());
      }

    return result.toString();
  }
}
