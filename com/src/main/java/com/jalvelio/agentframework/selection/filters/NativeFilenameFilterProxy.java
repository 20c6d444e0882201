package com.jalvelio.agentframework.selection.filters;

import java.io.File;

/**
 * FilenameFilter-compatible proxy for a {@link NativeFileFilter}.
 */
public class NativeFilenameFilterProxy implements NativeFilenameFilter{
  private final NativeFileFilter filter;

  /**
   * Create a new proxy object for the specified delegate filter.
   * 
   * @param filter the delegate filter
   */
  public NativeFilenameFilterProxy(NativeFileFilter filter){
    // The field is assigned before the check, but the constructor throws on null, so no proxy with
    // a null delegate is ever returned.
    this.filter = filter;

    if(filter == null){
      throw new IllegalArgumentException("Filter must be specified");
    }
  }

  @Override
  public boolean isCombinedFilter(){
    return filter.isCombinedFilter();
  }

  @Override
  public String getNativeFilter(){
    return filter.getNativeFilter();
  }

  /** Passes the directory and file name to the delegate filter as a single file. */
  @Override
  public boolean accept(File dir, String name){
    // With a null directory the name alone becomes a relative File; for example accept(null,
    // "a.txt") passes new File("a.txt").
    return filter.accept(dir != null ? new File(dir, name) : new File(name));
  }

}
