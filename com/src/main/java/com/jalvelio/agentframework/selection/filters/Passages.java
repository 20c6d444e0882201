package com.jalvelio.agentframework.selection.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a filename filter, to check whether files can pass through it.
 */
public class Passages{
  private final NativeFilenameFilter filter;

  public Passages(NativeFilenameFilter filter){
    this.filter = filter;
  }

  /**
   * Combines the filters of the specified passages into one
   * 
   * @param network sub networks to union
   */
  public static Passages union(Passages[] network){
    // A null or empty array gives the empty Passages, which lets nothing through.
    if(network == null || network.length == 0){
      return new Passages();
    }
    final List<NativeFilenameFilter> filters = new ArrayList<NativeFilenameFilter>(network.length);
    for(Passages p : network){
      // Null entries are skipped. An array holding only nulls still yields a combined filter with
      // no members, not the empty Passages above.
      if(p == null || p.filter == null){
        continue;
      }
      filters.add(p.filter);
    }

    return new Passages(new CombinedFilenameFilter(filters.toArray(new NativeFilenameFilter[filters.size()])));
  }

  /**
   * Creates empty Passages, which will not allow anything to come through.
   */
  private Passages(){
    filter = null;
  }

  /**
   * Lets the filter factory handle the definition...
   * 
   * @param definition the filter definition
   */
  public Passages(String definition){
    filter = StandardFileFilter.getFileOnlyInstance(null, definition).getFilenameFilter();
  }

  public NativeFilenameFilter getFilenameFilter(){
    // no filter excludes everything
    return filter != null ? filter : StandardFileFilter.EXCLUDE_ALL_FILENAME_FILTER;
  }

  /**
   * Returns whether the specified file passes the filter.
   * 
   * @param file the file name to check
   * @return <code>true</code> if the file passes
   */
  public boolean canPass(String file){
    // Empty Passages reject every name, matching the exclude-all fallback in getFilenameFilter.
    if(filter == null){
      return false;
    }
    // Passes a null directory, so the string is checked as a bare name.
    return filter.accept(null, file);
  }
}
